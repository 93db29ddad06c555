/*
 * Loads debt info once, when the view model is created, and publishes it through read-only
 * LiveData. Failures go to a one-shot error event instead.
 */
package com.priravik.feature.debt.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.decoration.SingleLiveEvent
import app.debt2.DebtInfo
import app.linkitems.Result
import app.debt.usecase.GetDebtInfoUseCase

class DebtInfoViewModel(private val getDebtInfoUseCase: GetDebtInfoUseCase) : ViewModel() {

    private val debtInfoLiveData = MutableLiveData<DebtInfo>()

    val debtInfo: LiveData<DebtInfo> = debtInfoLiveData

    private val errorEvent = SingleLiveEvent<Throwable?>()

    val error: LiveData<Throwable?> = errorEvent

    init {
        viewModelScope.launch {
            // Any result other than Success posts to the error event. A non-Failure result posts
            // null there.
            when (val result = getDebtInfoUseCase.execute()) {
                is Result.Success -> debtInfoLiveData.value = result.data
                else -> errorEvent.value = (result as? Result.Failure)?.exception
            }
        }
    }
}
