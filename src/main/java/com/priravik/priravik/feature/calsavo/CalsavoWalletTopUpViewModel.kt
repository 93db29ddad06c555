/*
 * Loads the available top-up methods for display and exposes them, together with a loading flag,
 * as read-only LiveData.
 */
package com.priravik.priravik.feature.calsavo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.priravik.priravik.feature.core.BaseViewModel

import calsavo.CalsavoTopUpMethod
import calsavo.usecase.GetCalsavoTopUpMethodsUseCase

import kotlinx.coroutines.launch

class CalsavoWalletTopUpViewModel(
    private val getCalsavoTopUpMethodsUseCase: GetCalsavoTopUpMethodsUseCase,
) : BaseViewModel() {
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean>
        get() = _isLoading

    private val _types = MutableLiveData<List<CalsavoTopUpMethod>>()
    val types: LiveData<List<CalsavoTopUpMethod>>
        get() = _types

    /**
     * The flag becomes true at once on the caller's thread, which must be the main thread for a
     * direct value set. The coroutine then posts the result and false, and postValue delivers both
     * on the main thread.
     */
    fun init() {
        _isLoading.value = true
        launch {
            val result = getCalsavoTopUpMethodsUseCase()
            _types.postValue(result)
            _isLoading.postValue(false)
        }
    }
}
