/*
 * Backs a CPF confirmation screen through LiveData streams. init loads a profile, preferring the
 * cached copy and fetching only when the cache gives no usable profile, then publishes its
 * identityCard, birth and a button-enabled flag. confirmCpf raises the loading flag, sends cpf and
 * dateBirth to checkCpfUseCase, then posts the success flag with its message and clears loading.
 */
package com.priravik.priravik.feature.cpf

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.SuccessMessageResponse
import app.domain.notifications.CheckCpfUseCase
import kotlinx.coroutines.launch
import app.decoration.SingleLiveEvent
import app.profile2.ProfileInfo
import app.linkitems.Result
import app.profile4.GetCachedProfileInfoUseCase
import app.profile4.GetProfileInfoUseCase

class CPFViewModel(private val getProfileInfoUseCase: GetProfileInfoUseCase, private val getCachedProfileInfoUseCase: GetCachedProfileInfoUseCase, private val checkCpfUseCase: CheckCpfUseCase): BaseViewModel() {

    private val _loading = SingleLiveEvent<Boolean>()
    val loadingLiveData: LiveData<Boolean> = _loading

    private val _confirmResult = SingleLiveEvent<Pair<Boolean, String?>>()
    val confirmResultLiveData: LiveData<Pair<Boolean, String?>> = _confirmResult

    private val _name = MutableLiveData<String?>()
    val nameLiveData: LiveData<String?> = _name

    private val _buttonEnabled = MutableLiveData<Boolean>()
    val buttonEnabledLiveData: LiveData<Boolean> = _buttonEnabled

    private val _cpf = MutableLiveData<String?>()
    val cpfLiveData: LiveData<String?> = _cpf

    fun confirmCpf(cpf: String, dateBirth: String) {
        _loading.value = true
        launch {
            val response: SuccessMessageResponse? = checkCpfUseCase.invoke(cpf, dateBirth)
            // A null response posts (false, null), so the observer sees failure without a message.
            _confirmResult.value = Pair(response?.success ?: false, response?.message)
            _loading.value = false
        }
    }

    fun init(context: Context?) {
        launch {
            // Any non-Success result, or a null data field, counts as no cached profile.
            val cachedInfo = (getCachedProfileInfoUseCase.invoke(false) as? Result.Success<ProfileInfo>)?.data
            // Falls back to loading the profile when nothing is cached
            val name = if (cachedInfo == null) (getProfileInfoUseCase.invoke() as? Result.Success<ProfileInfo>)?.data else cachedInfo
            _name.value = name?.identityCard
            _cpf.value = name?.birth
            // Enabled only when birth holds non-blank text; null or whitespace such as "  " gives
            // false.
            _buttonEnabled.value = name?.birth.isNullOrBlank().not()
        }
    }

}
