/*
 * Drives the personal-info step of Calsavo wallet creation. init fills LiveData with the formatted
 * phone, the profile name and surname, and the terms text. next validates the entered names, then
 * asks the server for a confirmation code. Each field is exposed read-only over a private mutable
 * holder, and SingleLiveEvent holders carry one-shot loading, progress and result events. A
 * successful request emits name, surname and response together, ready for actionToConfirmCode; a
 * failure emits an error message instead.
 */
package com.priravik.priravik.feature.calsavo

import language.LanguageHandler
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.user.GetUserUseCase
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.utils.RideTextHelper
import app.linkitems.Result
import app.decoration.SingleLiveEvent
import buildconfig.BuildConfiguration
import buildconfig.isOrderingEnabled
import app.api2.PriravikApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import resources.StringRes
import phoneformatter.PhoneFormatter
import app.strings.StringManager
import app.profile4.GetCachedProfileInfoUseCase
import app.profile4.GetProfileInfoUseCase
import app.login4.successData
import auth.login.GetLoginUseCase

class CreateCalsavoPersonalInfoViewModel(
    private val buildConfiguration: BuildConfiguration,
    private val getProfileInfoUseCase: GetProfileInfoUseCase,
    private val getCachedProfileInfoUseCase: GetCachedProfileInfoUseCase,
    private val phoneFormatter: PhoneFormatter,
    private val getLoginUseCase: GetLoginUseCase,
    private val getUserUseCase: GetUserUseCase,
    private val stringManager: StringManager,
    private val languageHandler: LanguageHandler,
    private val serverApi: PriravikApi
): BaseViewModel() {

    /**
     * init posts false once the form is filled; nothing in this class posts true.
     */
    private val loadingEventData = SingleLiveEvent<Boolean>()
    val loading: LiveData<Boolean> get() = loadingEventData

    /**
     * next posts true when the code request starts and false when it fails; a success leaves it
     * true.
     */
    private val nameEmptyData = SingleLiveEvent<Boolean>()
    val nameEmpty: LiveData<Boolean> get() = nameEmptyData

    private val phoneNumberData = MutableLiveData<String>()
    val phoneNumber: LiveData<String> get() = phoneNumberData

    private val nameData = MutableLiveData<String?>()
    val name: LiveData<String?> get() = nameData

    private val nameErrorData = MutableLiveData<Boolean>()
    val nameError: LiveData<Boolean> get() = nameErrorData

    private val surnameData = MutableLiveData<String?>()
    val surname: LiveData<String?> get() = surnameData

    private val surnameErrorData = MutableLiveData<Boolean>()
    val surnameError: LiveData<Boolean> get() = surnameErrorData

    private val termsData = MutableLiveData<CharSequence>()
    val termsText: LiveData<CharSequence> get() = termsData

    private val responseEventData = SingleLiveEvent<Triple<String?, String?, SuccessMessageResponse?>>()
    val response: LiveData<Triple<String?, String?, SuccessMessageResponse?>> get() = responseEventData

    private val errorMessageData = MutableLiveData<String>()
    val errorMessage: LiveData<String> get() = errorMessageData

    fun init(context: Context?) {
        launch {
            val me = getUserUseCase.getUser()
            val loginState = getLoginUseCase.observeLogin().first().successData
            // The cached profile is used when it is a Result.Success; otherwise the profile use
            // case is called. If neither call succeeds, name and surname are posted as null.
            val profileInfo = (getCachedProfileInfoUseCase(false) as? Result.Success)?.data
                ?: (getProfileInfoUseCase() as? Result.Success)?.data

            // postValue is used inside the coroutine because it may be called from any thread.
            phoneNumberData.postValue(phoneFormatter.formatPhone(me.phone))
            nameData.postValue(profileInfo?.name)
            surnameData.postValue(profileInfo?.surname)

            // Terms text is posted only when the helper returns non-null; otherwise termsText
            // keeps its earlier value.
            RideTextHelper.getTermsText(
                context = context, loginData = loginState,
                isMaximApp = buildConfiguration.isOrderingEnabled(),
                localeServerCode = languageHandler.currentLanguage.code
            )?.let {
                termsData.postValue(it)
            }

            // Posted after every field, so observers stop showing loading only once the data has
            // been queued.
            loadingEventData.postValue(false)
        }
    }

    fun next(
        context: Context?,
        name: String?,
        surname: String?,
        noSurname: Boolean
    ) {
        // Both flags are set before the check, so each field can show its own error in one call. A
        // name of only spaces passes, because only null or empty fails.
        nameErrorData.value = name.isNullOrEmpty()
        // Surname is required unless noSurname is true. For example, noSurname=true with a null
        // surname gives no error.
        surnameErrorData.value = !noSurname && surname.isNullOrEmpty()

        // Reading value right after setting it works because setValue is synchronous. setValue
        // also throws off the main thread, so next must be called on the main thread.
        if (nameErrorData.value == true || surnameErrorData.value == true) {
            return
        }

        launch {
            nameEmptyData.postValue(true)

            // A null response, or a success that is false or null, takes the failure branch.
            val response = serverApi.calsavoRequestConfirmCode()
            if (response?.success == true) {
                responseEventData.postValue(Triple(name, surname, response))
            } else {
                nameEmptyData.postValue(false)

                // The server's message is shown when present; otherwise the default error string
                // is used. For example, a null response shows the default message.
                errorMessageData.postValue(response?.message ?: stringManager.getString(StringRes.defaultErrorMessage))
            }
        }
    }
}
