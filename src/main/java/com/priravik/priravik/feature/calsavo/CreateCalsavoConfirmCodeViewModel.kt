/*
 * Runs the confirmation-code screen for creating a Calsavo account. init shows where the code was
 * sent and starts a 60-second resend countdown, resend asks the server for a new code and restarts
 * the countdown, and checkCode verifies the entered code, then creates and saves the account and
 * fetches onboarding data. Results reach the screen only through LiveData; most are
 * SingleLiveEvent one-shots, while message text, seconds left and error text hold their last
 * value. checkCode reads the name and surname stored by init, so init must run first.
 */
package com.priravik.priravik.feature.calsavo

import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.api2.PriravikApi
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.tools.StringExtension
import calsavo.CreateCalsavoAccountUseCase
import calsavo.usecase.SaveCalsavoAccountUseCase
import kotlinx.coroutines.launch
import app.decoration.SingleLiveEvent
import app.strings.StringManager
import app.onboarding.OnboardingData
import onboarding.OnboardingUseCase
import phoneformatter.PhoneFormatter
import app.linkitems.Result
import strings.StringRes
import app.user.GetUserUseCase

class CreateCalsavoConfirmCodeViewModel(
    private val serverApi: PriravikApi,
    private val createCalsavoAccountUseCase: CreateCalsavoAccountUseCase,
    private val saveCalsavoAccountUseCase: SaveCalsavoAccountUseCase,
    private val getUserUseCase: GetUserUseCase,
    private val getOnboardingUseCase: OnboardingUseCase,
    private val phoneFormatter: PhoneFormatter,
    private val stringManager: StringManager,
) : BaseViewModel() {

    private val screenLoadingState = SingleLiveEvent<Boolean>()
    val screenLoading: LiveData<Boolean> = screenLoadingState

    private val codeLoadingState = SingleLiveEvent<Boolean>()
    val codeLoading: LiveData<Boolean> = codeLoadingState

    private val timerRunningState = SingleLiveEvent<Boolean>()
    val timerRunning: LiveData<Boolean> = timerRunningState

    private val canResendState = SingleLiveEvent<Boolean>()
    val canResend: LiveData<Boolean> = canResendState

    private val messageTextState = MutableLiveData<CharSequence>()
    val messageText: LiveData<CharSequence> = messageTextState

    private val secondsLeftState = MutableLiveData<Int>()
    val secondsLeft: LiveData<Int> = secondsLeftState

    private val checkResultState = SingleLiveEvent<Pair<Boolean, OnboardingData?>>()
    val checkResult: LiveData<Pair<Boolean, OnboardingData?>> = checkResultState

    private val errorMessageState = MutableLiveData<String>()
    val errorMessage: LiveData<String> = errorMessageState

    /**
     * At most one timer is live: each restart cancels the previous one, so repeated resends do not
     * stack ticks.
     */
    private var countDownTimer: CountDownTimer? = null

    private var name: String? = null
    private var surname: String? = null

    // Restarts the 60-second resend countdown, ticking every second
    private fun startCountdown() {
        countDownTimer?.cancel()
        timerRunningState.postValue(true)
        // A tick at 42_300 ms left posts 42 because integer division truncates; onFinish posts no
        // final 0, it only turns the timer off and enables resend.
        countDownTimer = object : CountDownTimer(60_000L, 1000) {
            override fun onFinish() {
                timerRunningState.postValue(false)
                canResendState.postValue(true)
            }

            override fun onTick(millisUntilFinished: Long) {
                secondsLeftState.postValue((millisUntilFinished / 1000).toInt())
            }
        }
        countDownTimer?.start()
    }

    fun checkCode(code: String?) {
        launch {
            codeLoadingState.postValue(true)
            val codeResult = serverApi.calsavoCheckConfirmCode(code)
            // A null response counts as failure too; the error shown is the server's message if
            // present, else the default error string.
            if (codeResult?.success == true) {
                val accountResult = createCalsavoAccountUseCase.invoke(name.orEmpty(), surname.orEmpty())
                if (accountResult is Result.Success) {
                    saveCalsavoAccountUseCase.save(accountResult.data)
                    val onboardingResult = getOnboardingUseCase.getOnboarding("WALLET_CONNECTED")
                    // The account is saved before onboarding is requested, and an onboarding
                    // failure does not fail the check: a non-Success result becomes null next to
                    // true.
                    checkResultState.postValue(Pair(true, (onboardingResult as? Result.Success)?.data))
                } else {
                    // Account creation failure reports false with no onboarding data and no error
                    // text.
                    checkResultState.postValue(Pair(false, null))
                }
            } else {
                codeLoadingState.postValue(false)
                errorMessageState.postValue(codeResult?.message ?: stringManager.getString(StringRes.defaultError))
            }
        }
    }

    fun init(name: String?, surname: String?, successMessageResponse: SuccessMessageResponse?) {
        this.name = name
        this.surname = surname
        launch {
            // The server's message is used only when the request succeeded and the text is
            // non-empty; otherwise the codeSentToPhone template is filled with the user's
            // formatted phone number, and both paths render HTML, start the countdown and hide the
            // screen loader.
            if (successMessageResponse?.success == true && !successMessageResponse.message.isNullOrEmpty()) {
                messageTextState.postValue(StringExtension.fromHtml(successMessageResponse.message))
                startCountdown()
                screenLoadingState.postValue(false)
            } else {
                val string = String.format(stringManager.getString(StringRes.codeSentToPhone), phoneFormatter.formatPhone(getUserUseCase.getUser().phone))
                messageTextState.postValue(StringExtension.fromHtml(string))
                startCountdown()
                screenLoadingState.postValue(false)
            }
        }
    }

    fun resend() {
        launch {
            val response = serverApi.calsavoRequestConfirmCode()
            // On success resend is disabled until the new countdown ends; on failure it stays
            // available and the error is shown.
            if (response?.success == true) {
                canResendState.postValue(false)
                startCountdown()
            } else {
                canResendState.postValue(true)
                errorMessageState.postValue(response?.message ?: stringManager.getString(StringRes.defaultError))
            }
        }
    }

    override fun onCleared() {
        // Stops the timer so it no longer posts to LiveData after the ViewModel is cleared.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onCleared()
    }
}
