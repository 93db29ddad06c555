/*
 * Runs the confirmation-code step of phone login: it restores the screen's state from a Bundle,
 * shows the expected code length, message and resend controls, and checks the entered code. The
 * code is checked either by the server through ConfirmAuthCodeUseCase, or by Firebase phone auth
 * first, whose ID token is then confirmed by the server. A success publishes a user/auth-key pair
 * for the screen to log in with. The screen then feeds the stored login result back through
 * handleLoginData, handleAuth and proceedAfterAuth. The volatile fields and the process-wide
 * VerificationCache are shared between main-thread calls and IO coroutines, so initFromBundle must
 * run before any other method.
 */
package com.priravik.priravik.feature.login

import auth.PhoneVerifier
import app.analytics.PhoneVerificationView
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.text.Spanned
import androidx.core.os.BundleCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import app.trips2.AuthInteractor
import app.trips2.AuthLogout
import app.auth.usecase.ConfirmAuthCodeUseCase
import app.auth.usecase.GetAuthCodeTypesUseCase
import app.auth.usecase.SendAuthCodeUseCase
import app.domain.notifications.BiometricRequirementUseCase
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApiNotAvailableException
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.priravik.priravik.exceptions.AuthException
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.ActivatePromoCodeResponse
import com.priravik.tools.MobileCellHelper
import com.priravik.tools.StringExtension
import connectivity.ConnectivityObserver
import app.country3.CountryInfo
import dataset.GoToPhoneDataset
import dataset.LoadingVisibilityDataset
import device.DeviceManager
import auth.model.AuthCodeError as DomainAuthCodeError
import app.text.dialPhone
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import language.LanguageHandler
import app.decoration.SingleLiveEvent
import app.logging3.logSevereError
import logindata.isAuthCodeBlocked
import logindata.isNeedTwoFactor
import logindata.isOtpBlocked
import mapping.toEntityModel
import mapping.toDataModel
import mapping.toDataChannel
import mapping.toDomainModel
import mapping.toSessionModel
import mapping.toDataProfile
import app.user2.AuthCodeError
import app.user2.AuthCodeResult
import app.user2.AuthCodeType
import com.priravik.priravik.struct.CountryInfo as ParcelableCountryInfo
import app.user2.UserUi
import app.profile4.RecoverProfileUseCase
import resources.R
import app.linkitems.Result
import auth.login.IsAuthorizedUseCase
import auth.login.LoginSession
import app.strings.StringManager
import app.user.GetUserUseCase
import users.User
import app.applinks.AppUtils
import app.auth.verify.VerificationCache
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/** Sets the value directly on the main thread and posts it from any other thread. */
private fun <T> MutableLiveData<T>.setOrPost(value: T?) {
    // On the main thread the value is set at once, so a later read of .value (as in
    // notifyAuthRequired) sees it. From other threads postValue delivers it later, and when
    // several values are posted quickly only the last one is dispatched.
    if (Looper.getMainLooper().isCurrentThread) {
        this.value = value
    } else {
        postValue(value)
    }
}

/**
 * Holds the state of one code-entry session. Field values come from initFromBundle and are
 * replaced by later send results, so each handler reads the current codeResponse and sendCodeType
 * rather than the values at start.
 */
class LoginCodeViewModel(
    private val priravikAccountManager: PhoneVerifier,
    private val mobileCellHelper: MobileCellHelper,
    private val connectivityObserver: ConnectivityObserver,
    private val authInteractor: AuthInteractor,
    private val legacyLoginDataHolder: LoginSession,
    private val logoutInteractor: AuthLogout,
    private val loginCodeAnalytics: PhoneVerificationView,
    private val getUserUseCase: GetUserUseCase,
    private val recoverProfileUseCase: RecoverProfileUseCase,
    private val shouldUseBiometricsLoginUseCase: BiometricRequirementUseCase,
    private val confirmAuthCodeUseCase: ConfirmAuthCodeUseCase,
    private val sendAuthCodeUseCase: SendAuthCodeUseCase,
    private val getAuthCodeTypesUseCase: GetAuthCodeTypesUseCase,
    private val stringManager: StringManager,
    private val deviceManager: DeviceManager,
    private val languageHandler: LanguageHandler,
    private val isAuthorizedUseCase: IsAuthorizedUseCase,
) : BaseViewModel() {

    companion object {
        /**
         * Compared with codeResponse.getResultCode(). When it matches, the channel list is hidden and resend
         * follows resendEnabled only.
         */
        private const val SAME_CODE_TYPE_DEFAULT = "-2"
    }

    /**
     * Optional promo code; handleAuth applies it only when it is not blank.
     */
    @Volatile
    private var promoCode: String? = null
    /**
     * Currently selected delivery channel. resendCode, updateSendCodeTypes, switchToNextCodeType
     * and tryToForceRequestConfirmationCode change it; when it is null, tryLogin stops without
     * confirming.
     */
    @Volatile
    private var sendCodeType: AuthCodeType.AuthCodeChannel? = null
    /**
     * Last send-code result; it supplies the code length, message, remaining seconds, resend flag,
     * result code and the auth key used by tryLogin.
     */
    @Volatile
    private var codeResponse: AuthCodeResult? = null
    @Volatile
    private var redirectToActivity: Boolean = false
    /**
     * Set by cancelProfileRecovery; once true, handleLoginData ignores any further login data.
     */
    private var profileRecoveryCancelled: Boolean = false
    @Volatile
    private var cachedAuthKey: String? = null
    @Volatile
    private var lastFirebaseError: DomainAuthCodeError? = null
    @Volatile
    private var user: UserUi? = null
    @Volatile
    private var country: CountryInfo? = null
    /**
     * Kept as entered; every use filters it down to digits first.
     */
    @Volatile
    private var phone: String = ""
    /**
     * Filled in place (toCollection, clear/addAll). The same list object is posted to
     * sendCodeTypesLiveData and put into GoToPhoneDataset.
     */
    @Volatile
    private var sendCodeTypes: MutableList<AuthCodeType> = ArrayList()

    private val _descriptionLiveData = MutableLiveData<Spanned>()
    val descriptionLiveData: LiveData<Spanned> = _descriptionLiveData
    private val _codeLengthLiveData = MutableLiveData<Int>()
    val codeLengthLiveData: LiveData<Int> = _codeLengthLiveData
    private val _progressLiveData = MutableLiveData<LoadingVisibilityDataset>()
    val progressLiveData: LiveData<LoadingVisibilityDataset> = _progressLiveData
    /**
     * Carries a code to put into the input (Firebase auto-retrieval or the SMS retriever), or null
     * to clear the input.
     */
    private val _phoneLiveData = SingleLiveEvent<String>()
    val phoneLiveData: LiveData<String> = _phoneLiveData
    private val _errorTextLiveData = MutableLiveData<String>()
    val errorTextLiveData: LiveData<String> = _errorTextLiveData
    private val _loadingLiveData = MutableLiveData<Boolean>()
    val loadingLiveData: LiveData<Boolean> = _loadingLiveData
    private val _sendCodeTypesLiveData = MutableLiveData<List<AuthCodeType>>()
    val sendCodeTypesLiveData: LiveData<List<AuthCodeType>> = _sendCodeTypesLiveData
    private val _resendTimerLiveData = MutableLiveData<Int>()
    val resendTimerLiveData: LiveData<Int> = _resendTimerLiveData
    private val _canResendLiveData = MutableLiveData<Boolean>()
    val canResendLiveData: LiveData<Boolean> = _canResendLiveData
    private val _toastLiveData = SingleLiveEvent<String>()
    val toastLiveData: LiveData<String> = _toastLiveData
    private val _authLoadingLiveData = MutableLiveData<Boolean>()
    /**
     * Consecutive identical values, such as repeated failures posting true, reach observers only
     * once.
     */
    val authLoadingLiveData: LiveData<Boolean> = _authLoadingLiveData.distinctUntilChanged()
    private val _authResultLiveData = SingleLiveEvent<ActivatePromoCodeResponse>()
    val authResultLiveData: LiveData<ActivatePromoCodeResponse> = _authResultLiveData
    private val _recoverProfileLiveData = SingleLiveEvent<Unit>()
    val recoverProfileLiveData: LiveData<Unit> = _recoverProfileLiveData
    private val _authParamsLiveData = SingleLiveEvent<Pair<User, String>>()
    val authParamsLiveData: LiveData<Pair<User, String>> = _authParamsLiveData
    private val _goToPhoneLiveData = SingleLiveEvent<GoToPhoneDataset>()
    val goToPhoneLiveData: LiveData<GoToPhoneDataset> = _goToPhoneLiveData
    private val _checkCodeLiveData = SingleLiveEvent<Unit>()
    val checkCodeLiveData: LiveData<Unit> = _checkCodeLiveData
    private val _sameCodeTypeLiveData = SingleLiveEvent<Unit>()
    val sameCodeTypeLiveData: LiveData<Unit> = _sameCodeTypeLiveData
    private val _cachedAuthErrorLiveData = SingleLiveEvent<Unit>()
    val cachedAuthErrorLiveData: LiveData<Unit> = _cachedAuthErrorLiveData

    /**
     * Order matters: sendCodeTypes is filled before updateSendCodeTypes because that method
     * searches the list, and the channel is reconciled before updateUi draws with it. With a null
     * bundle every field keeps its default and cachedAuthKey becomes "", so checkAuthAndProceed
     * does nothing.
     */
    fun initFromBundle(context: Context, bundle: Bundle?) {
        cachedAuthKey = bundle?.getString("extraCachedAuthKey") ?: ""
        user = bundle?.let { BundleCompat.getParcelable(it, "extraUser", UserUi::class.java) }
        country = bundle?.let { BundleCompat.getParcelable(it, "extraCountry", ParcelableCountryInfo::class.java) }?.toCountryInfo()
        phone = bundle?.getString("extraPhone") ?: ""
        promoCode = bundle?.getString("extraPromoCode")
        sendCodeType = bundle?.let { BundleCompat.getParcelable(it, "extraSendCodeType", AuthCodeType::class.java) }?.getType()
        // Appends to the existing list rather than replacing it.
        bundle?.let { BundleCompat.getParcelableArrayList(it, "extraSendCodeTypes", AuthCodeType::class.java) }
            ?.toCollection(sendCodeTypes)
        codeResponse = bundle?.let { BundleCompat.getParcelable(it, "extraCodeResponse", AuthCodeResult::class.java) }
        redirectToActivity = bundle?.getBoolean("extraRedirectToActivity", false) ?: false
        lastFirebaseError = bundle?.let { BundleCompat.getParcelable(it, "extraLastFirebaseError", AuthCodeError::class.java) }?.toDomainModel()
        loginCodeAnalytics.setArguments(bundle)
        updateSendCodeTypes()
        updateUi(sendCodeType)
        // The Firebase path runs only when the server reported success for a Firebase channel.
        // Other channels already had their code sent by the server.
        if (codeResponse?.getSuccess() == true && sendCodeType == AuthCodeType.AuthCodeChannel.Firebase) {
            val formattedPhone = getFormattedPhone()
            val verificationId = VerificationCache.verificationId
            // Example: phone "7 (900) 123" formats to "+7900123". If the cache holds that same
            // number with a verification id, the SMS was already requested for it, so no new
            // request is made and input is enabled right away.
            if (formattedPhone == VerificationCache.phone && !verificationId.isNullOrEmpty()) {
                _progressLiveData.setOrPost(LoadingVisibilityDataset(isVisible = false))
                _loadingLiveData.setOrPost(true)
                checkAuthAndProceed()
                return
            }
            // Otherwise the stale cache is cleared and a solid progress overlay stays until
            // onCodeSent or onVerificationFailed hides it.
            VerificationCache.clearFields()
            _progressLiveData.setOrPost(LoadingVisibilityDataset(isVisible = true, text = null, solidColor = true))
            launch {
                startFirebaseVerification(context)
            }
        }
        // Also reached after the Firebase request has been launched, so a non-blank cached key
        // still produces auth params on that path.
        checkAuthAndProceed()
    }

    /**
     * Lets a caller-supplied auth key skip code entry. The pair is tagged "cached_auth", while
     * tryLogin tags its pair "manual".
     */
    private fun checkAuthAndProceed() {
        val authKey = cachedAuthKey ?: ""
        if (!authKey.isBlank()) {
            _loadingLiveData.setOrPost(false)
            _progressLiveData.setOrPost(LoadingVisibilityDataset(isVisible = true, solidColor = true))
            // The user from the bundle is preferred; otherwise GetUserUseCase supplies one.
            val tempUser = user?.toSessionModel() ?: getUserUseCase.getUser()
            // Example: "+7 (900) 123-45-67" becomes "79001234567".
            val tempPhone = phone.filter { it in '0'..'9' }
            val authUser = tempUser.copy(
                phone = tempPhone,
                authKey = authKey,
            )
            _authParamsLiveData.setOrPost(authUser to "cached_auth")
        }
    }

    /**
     * Called on each input change. Verification starts only when the length equals codeResponse's
     * expected length; any other non-empty input resets the error state.
     */
    fun checkCode(code: String) {
        val response = codeResponse
        // Example: expected length 6. "12345" goes to the reset branch below, while "123456"
        // starts verification. When codeResponse is null, nothing is verified.
        if (response != null && code.length == response.getLength()) {
            // A failure escaping the coroutine only hides the progress overlay; no message is
            // shown.
            val errorHandler = CoroutineExceptionHandler { _, _ ->
                _progressLiveData.setOrPost(LoadingVisibilityDataset(isVisible = false))
            }
            launch(Dispatchers.IO + errorHandler) {
                _loadingLiveData.setOrPost(false)
                _progressLiveData.setOrPost(
                    LoadingVisibilityDataset(isVisible = true, text = stringManager.getString(R.string.AuthCodeSending))
                )
                delay(500L)
                // For non-Firebase channels the server checks the raw code. For Firebase the code
                // is first exchanged for an ID token, and that token is then confirmed by the
                // server.
                if (sendCodeType != AuthCodeType.AuthCodeChannel.Firebase) {
                    tryLogin(code = code)
                    return@launch
                }
                try {
                    val verificationId = VerificationCache.verificationId
                    // The verification id comes from onCodeSent; an absent id is passed as an
                    // empty string.
                    val credential = PhoneAuthProvider.getCredential(verificationId ?: "", code)
                    // The result is the ID token (String), the failure (Exception), or null when
                    // there is no user or token.
                    val result = signInWithCredential(credential)
                    when (result) {
                        is String -> {
                            // Kept so that a later session-expired failure can still confirm with
                            // this token.
                            VerificationCache.verificationIdToken = result
                            tryLogin(token = result)
                        }
                        is Exception -> {
                            this.logSevereError(result)
                            // When Firebase reports an expired session but an earlier token
                            // exists, the server is asked to confirm with that token instead of
                            // showing an error.
                            val sessionExpired = result is FirebaseAuthException &&
                                result.errorCode == "ERROR_SESSION_EXPIRED"
                            if (sessionExpired && !VerificationCache.verificationIdToken.isNullOrEmpty()) {
                                tryLogin(token = VerificationCache.verificationIdToken)
                            } else {
                                _progressLiveData.setOrPost(LoadingVisibilityDataset(isVisible = false))
                                _loadingLiveData.setOrPost(true)
                                _errorTextLiveData.setOrPost(
                                    when (result) {
                                        is FirebaseAuthInvalidCredentialsException -> stringManager.getString(R.string.RegErrorAuthCode)
                                        else -> stringManager.getString(R.string.RegErrorAuthCodeOrPhoneBlocked)
                                    }
                                )
                                _authLoadingLiveData.postValue(true)
                            }
                        }
                        else -> {
                            // A null result hides progress and shows the connection toast, leaving
                            // the input state as it was.
                            _progressLiveData.setOrPost(LoadingVisibilityDataset(isVisible = false))
                            _toastLiveData.setOrPost(stringManager.getString(R.string.RegErrorConnection))
                        }
                    }
                } catch (throwable: Throwable) {
                    // Catches exceptions thrown by getCredential or tryLogin and shows them as a
                    // blocked-code error.
                    this.logSevereError(throwable)
                    _progressLiveData.setOrPost(LoadingVisibilityDataset(isVisible = false))
                    _loadingLiveData.setOrPost(true)
                    _errorTextLiveData.setOrPost(stringManager.getString(R.string.RegErrorAuthCodeOrPhoneBlocked))
                }
            }
            return
        }
        if (code.isNotEmpty()) {
            // Example: expected length 4 and input "12345" clears the field. With no codeResponse
            // the expected length is 0, so any non-empty input clears it.
            if (code.length > (codeResponse?.getLength() ?: 0)) {
                _phoneLiveData.setOrPost(null)
            }
            _errorTextLiveData.setOrPost(null)
            _authLoadingLiveData.postValue(false)
            _progressLiveData.setOrPost(LoadingVisibilityDataset(isVisible = false))
        }
    }

    /**
     * The flag is set before anything else, so login data arriving later is ignored. The user is
     * then logged out and auth is re-run with null. Navigation back to the phone screen happens
     * only when auth returns a job and that job completes.
     */
    fun cancelProfileRecovery() {
        profileRecoveryCancelled = true
        launch {
            _progressLiveData.setOrPost(LoadingVisibilityDataset(isVisible = true))
            logoutInteractor.logout()
            authInteractor.auth(null)?.invokeOnCompletion {
                _progressLiveData.setOrPost(LoadingVisibilityDataset(isVisible = false))
                _goToPhoneLiveData.setOrPost(GoToPhoneDataset(user, promoCode, country, phone, sendCodeTypes))
            }
        }
    }

    /**
     * Navigates only when the progress overlay is hidden or was never set. The check reads .value,
     * so a value still pending from postValue is not seen yet.
     */
    fun notifyAuthRequired() {
        val loadingDataset = _progressLiveData.value
        if (loadingDataset?.isVisible?.not() ?: true) {
            _goToPhoneLiveData.setOrPost(
                GoToPhoneDataset(user, promoCode, country, phone, sendCodeTypes, lastFirebaseError?.toDataModel())
            )
        }
    }

    /**
     * The new channel is stored before the request, so the selection changes even if sending
     * fails. A null channel sends nothing: input is disabled, and a toast appears only while
     * connected.
     */
    fun resendCode(context: Context, channel: AuthCodeType.AuthCodeChannel?) {
        val oldType = sendCodeType
        sendCodeType = channel
        if (channel != null) {
            val errorHandler = CoroutineExceptionHandler { _, _ ->
                _progressLiveData.setOrPost(LoadingVisibilityDataset(isVisible = false))
            }
            launch(Dispatchers.IO + errorHandler) {
                _phoneLiveData.setOrPost(null)
                _progressLiveData.setOrPost(LoadingVisibilityDataset(isVisible = true))
                _errorTextLiveData.setOrPost(null)
                // Analytics receives both the new and the previous channel.
                loginCodeAnalytics.showTypeChanged(channel, oldType)
                val sendCodeResult = sendAuthCodeUseCase.sendAuthCode(
                    phone.filter { it in '0'..'9' },
                    channel.toDataChannel(),
                    user?.toSessionModel(),
                    languageHandler.currentLanguage.code,
                    null,
                    false,
                    deviceManager.getMcc(),
                    lastFirebaseError,
                )
                when (sendCodeResult) {
                    is Result.Failure -> {
                        _progressLiveData.setOrPost(LoadingVisibilityDataset(isVisible = false))
                        _loadingLiveData.setOrPost(false)
                        if (connectivityObserver.isConnected().value) {
                            _toastLiveData.setOrPost(stringManager.getString(R.string.RegErrorConnection))
                        }
                    }
                    is Result.Success -> {
                        // The new response replaces the old one. updateSendCodeTypes may then move
                        // sendCodeType to the channel the server reports, but the UI update and
                        // the Firebase branch below use the requested channel.
                        codeResponse = sendCodeResult.data.toDataProfile()
                        loginCodeAnalytics.showSendCodeError(codeResponse)
                        updateSendCodeTypes()
                        updateUi(channel)
                        when (channel) {
                            // For Firebase the server response only grants the send. The SMS
                            // itself is requested here, and progress stays visible until a
                            // Firebase callback hides it.
                            AuthCodeType.AuthCodeChannel.Firebase -> startFirebaseVerification(context)
                            else -> _progressLiveData.setOrPost(LoadingVisibilityDataset(isVisible = false))
                        }
                    }
                    Result.Loading -> Unit
                }
            }
            return
        }
        _loadingLiveData.setOrPost(false)
        if (connectivityObserver.isConnected().value) {
            _toastLiveData.setOrPost(stringManager.getString(R.string.RegErrorConnection))
        }
    }

    /**
     * Posts code length and message, then the resend controls. For Firebase, remaining seconds of
     * 30 gives a 30 s timer with no channel list, and 0 gives timer 0 with the full list. Other
     * channels never show the list; they pick between the result-code rule, an enabled resend
     * button, or a timer.
     */
    private fun updateUi(sendCodeType: AuthCodeType.AuthCodeChannel?) {
        _codeLengthLiveData.setOrPost(codeResponse?.getLength() ?: 0)
        _descriptionLiveData.setOrPost(StringExtension.fromHtml(codeResponse?.getMessage() ?: ""))
        if (sendCodeType == AuthCodeType.AuthCodeChannel.Firebase) {
            val nextTryTime = codeResponse?.getRemainingSeconds() ?: 0
            if (nextTryTime > 0) {
                _sendCodeTypesLiveData.setOrPost(emptyList())
                _resendTimerLiveData.setOrPost(nextTryTime)
                return
            }
            _resendTimerLiveData.setOrPost(0)
            _sendCodeTypesLiveData.setOrPost(sendCodeTypes)
            return
        }
        when {
            // The result-code match is checked before the resend flag. In that case the resend
            // button follows only the flag and input state is left untouched.
            codeResponse?.getResultCode() == SAME_CODE_TYPE_DEFAULT -> {
                _sendCodeTypesLiveData.setOrPost(emptyList())
                _canResendLiveData.setOrPost(codeResponse?.getResendEnabled() ?: false)
            }
            codeResponse?.getResendEnabled() == true -> {
                _sendCodeTypesLiveData.setOrPost(emptyList())
                _loadingLiveData.setOrPost(false)
                _canResendLiveData.setOrPost(true)
            }
            else -> {
                _sendCodeTypesLiveData.setOrPost(emptyList())
                _canResendLiveData.setOrPost(false)
                val nextTryTime = codeResponse?.getRemainingSeconds() ?: 0
                // A negative value leaves the previous timer in place; 0 is posted and clears it.
                if (nextTryTime >= 0) {
                    _resendTimerLiveData.setOrPost(nextTryTime)
                }
            }
        }
    }

    /**
     * Asks Firebase to send the SMS for the formatted number. The results arrive through the
     * callbacks below, not through a return value.
     */
    private fun sendVerificationCode(context: Context) {
        // On a Firebase failure the mapped message replaces the description, the timer is cleared,
        // the channel list is offered again and resend is enabled.
        val onError: (Throwable) -> Unit = { exception ->
            _progressLiveData.setOrPost(LoadingVisibilityDataset(isVisible = false))
            _errorTextLiveData.setOrPost(null)
            _resendTimerLiveData.setOrPost(0)
            _descriptionLiveData.setOrPost(StringExtension.fromHtml(getErrorMessage(exception)))
            _sendCodeTypesLiveData.setOrPost(sendCodeTypes.ifEmpty { emptyList() })
            _loadingLiveData.setOrPost(false)
            _canResendLiveData.setOrPost(true)
        }
        val options = PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance())
        val phone = getFormattedPhone()
        options.setPhoneNumber(phone)
        // Example: remaining seconds 45 gives a 45 s auto-retrieval timeout; without a response
        // the timeout is 60 s.
        options.setTimeout((codeResponse?.getRemainingSeconds() ?: 60).toLong(), TimeUnit.SECONDS)
        (context as? Activity)?.let { activity ->
            options.setActivity(activity)
        }
        // Passing the token from an earlier onCodeSent makes Firebase treat this as a resend of
        // that verification.
        VerificationCache.resendingToken?.let { token ->
            options.setForceResendingToken(token)
        }
        options.setCallbacks(object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            // Only the SMS code is used: it is pushed into the input, and checkCode then signs in
            // as for a typed code. A completion without an SMS code changes nothing.
            override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                credential.smsCode?.let { smsCode ->
                    _phoneLiveData.setOrPost(smsCode)
                }
            }

            override fun onVerificationFailed(exception: FirebaseException) {
                onError(exception)
            }

            // Stores what initFromBundle compares against and what checkCode needs. `phone` here
            // is the local formatted number with "+", not the field.
            override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
                VerificationCache.phone = phone
                VerificationCache.verificationId = verificationId
                VerificationCache.resendingToken = token
                _progressLiveData.setOrPost(LoadingVisibilityDataset(isVisible = false))
            }
        })
        PhoneAuthProvider.verifyPhoneNumber(options.build())
    }

    /**
     * Maps Firebase failures to user messages; any other exception type gets the generic
     * connection text.
     */
    private fun getErrorMessage(exception: Throwable): String {
        return when (exception) {
            is FirebaseApiNotAvailableException -> stringManager.getString(R.string.RegErrorNotAvailableAuthCode)
            is FirebaseNetworkException -> stringManager.getString(R.string.RegErrorNetworkAuthCode)
            is FirebaseTooManyRequestsException -> stringManager.getString(R.string.RegErrorToManyRequestUseAnotherSendType)
            else -> stringManager.getString(R.string.RegErrorConnection)
        }
    }

    /**
     * Confirms with the server using either the typed code or a Firebase ID token, plus the auth
     * key from the last send result ("" when there is none).
     */
    private suspend fun tryLogin(code: String? = null, token: String? = null) {
        val tempUser = user?.toSessionModel() ?: getUserUseCase.getUser()
        val authUser = tempUser.copy(
            phone = phone.filter { it in '0'..'9' },
            authKey = codeResponse?.getAuthKey() ?: "",
        )
        // Without a selected channel it only hides progress and returns; no error is shown.
        val channel = sendCodeType ?: run {
            _progressLiveData.setOrPost(LoadingVisibilityDataset(isVisible = false))
            return
        }
        val result = confirmAuthCodeUseCase.confirmAuthCode(
            authUser,
            channel.toDataChannel(),
            token,
            code,
            deviceManager.deviceId,
        )
        when (result) {
            is Result.Failure -> {
                // On a transport failure analytics receives a null response.
                loginCodeAnalytics.showVerificationResult(authUser.phone, channel.name.lowercase(), code, token, null)
                _progressLiveData.setOrPost(LoadingVisibilityDataset(isVisible = false))
                _toastLiveData.setOrPost(stringManager.getString(R.string.RegErrorConnection))
                _authLoadingLiveData.postValue(true)
            }
            is Result.Success -> {
                val response = result.data
                // On success progress stays visible while the observer of authParamsLiveData
                // carries on with the login.
                if (response.success) {
                    loginCodeAnalytics.showCodeSent(authUser.phone, channel.name.lowercase(), response)
                    _authLoadingLiveData.postValue(false)
                    _authParamsLiveData.setOrPost(authUser to "manual")
                } else {
                    loginCodeAnalytics.showVerificationResult(authUser.phone, channel.name.lowercase(), code, token, response)
                    _progressLiveData.setOrPost(LoadingVisibilityDataset(isVisible = false))
                    _errorTextLiveData.setOrPost(response.message ?: stringManager.getString(R.string.RegErrorConnection))
                    _authLoadingLiveData.postValue(true)
                    // When the server asks for it, the resend controls are recomputed from the
                    // current codeResponse.
                    if (response.resetTimer) {
                        updateCodeEntryState()
                    }
                }
            }
            Result.Loading -> Unit
        }
    }

    /**
     * Must run off the main thread because Tasks.await blocks, so it switches to IO.
     * getIdToken(false) returns the current token without forcing a refresh.
     */
    private suspend fun signInWithCredential(credential: PhoneAuthCredential): Any? {
        return withContext(Dispatchers.IO) {
            try {
                val authResult = Tasks.await(FirebaseAuth.getInstance().signInWithCredential(credential))
                authResult.user?.let { firebaseUser -> Tasks.await(firebaseUser.getIdToken(false)).token }
            } catch (e: ExecutionException) {
                // A task failure arrives wrapped in ExecutionException. Its cause is returned as a
                // value rather than thrown, so checkCode can branch on `is Exception`; other
                // exceptions still propagate.
                e.cause ?: e
            }
        }
    }

    private fun startFirebaseVerification(context: Context) {
        // Setting the language before the request lets Firebase-sent messages use the current app
        // language.
        FirebaseAuth.getInstance().setLanguageCode(languageHandler.currentLanguage.code)
        sendVerificationCode(context = context)
    }

    /**
     * Saves the digits-only phone with an empty second value, then fetches the available channels.
     * It sends through the default channel, otherwise the first one. Any failure or empty list
     * returns to the phone screen.
     */
    suspend fun tryToForceRequestConfirmationCode(context: Context) {
        priravikAccountManager.saveAccount(phone.filter { it in '0'..'9' }, "")
        val showPhoneScreen = {
            _goToPhoneLiveData.setOrPost(GoToPhoneDataset(user, promoCode, country, phone, sendCodeTypes))
        }
        val result = getAuthCodeTypesUseCase.getAuthCodeTypes(
            mobileCellHelper.mobileCellsParamMap(),
            AppUtils.isGooglePlayServicesAvailable(context),
            user?.toSessionModel(),
        )
        when (result) {
            is Result.Failure -> showPhoneScreen()
            is Result.Success -> {
                val types = result.data.map { it.toEntityModel() }
                // The list is replaced in place, so holders of the same list object see the new
                // contents.
                sendCodeTypes.clear()
                sendCodeTypes.addAll(types)
                if (types.isNotEmpty()) {
                    // Example: [sms, call(default)] selects call; when no entry is marked default,
                    // sms is selected.
                    sendCodeType = sendCodeTypes.firstOrNull { it.isDefault() ?: false }?.getType()
                        ?: sendCodeTypes.firstOrNull()?.getType()
                    loginCodeAnalytics.showCodeType(sendCodeType)
                    if (sendCodeType != null) {
                        resendCode(context, sendCodeType)
                    } else {
                        showPhoneScreen()
                    }
                } else {
                    showPhoneScreen()
                }
            }
            Result.Loading -> Unit
        }
    }

    private fun getFormattedPhone(): String {
        val phoneClean = phone.filter { it in '0'..'9' }
        return "+$phoneClean"
    }

    /**
     * True only when stored login data has a non-empty call-center number.
     */
    fun hasSessionPhone(): Boolean {
        return legacyLoginDataHolder.authData?.callCenterNumber
            ?.isNotEmpty() == true
    }

    /**
     * Entry point once login data is stored. It does nothing without data or after recovery was
     * cancelled. A successful login flagged for the suggested-city dialog goes to profile recovery
     * instead of normal handling.
     */
    fun handleLoginData() {
        val loginData = legacyLoginDataHolder.authData ?: return
        if (profileRecoveryCancelled) {
            return
        }
        val needRecovery = loginData.flags?.needShowDialogWithSuggestedCity ?: false
        if (loginData.success && needRecovery) {
            // Uses setValue, so this must be called on the main thread.
            _recoverProfileLiveData.value = Unit
            return
        }
        handleAuth()
    }

    fun validateAuthContext(context: Context) {
        val loginData = legacyLoginDataHolder.authData
        // Only a failed dial attempt produces the toast.
        if (dialPhone(context, loginData?.callCenterNumber).exceptionOrNull() != null) {
            _toastLiveData.setOrPost(stringManager.getString(R.string.RegErrorConnection))
        }
    }

    /**
     * Successful login data continues, after an optional promo code, to proceedAfterAuth. Failed
     * data is turned into an AuthException for handleAuthError, and missing data gives a
     * connection toast.
     */
    private fun handleAuth() {
        val loginData = legacyLoginDataHolder.authData
        if (loginData != null) {
            if (loginData.success) {
                loginCodeAnalytics.showSendCodeType(sendCodeType)
                val promo = promoCode?.takeIf { !it.isBlank() }
                if (promo != null) {
                    val errorHandler = CoroutineExceptionHandler { _, _ ->
                        _progressLiveData.setOrPost(LoadingVisibilityDataset(isVisible = false))
                    }
                    launch(Dispatchers.IO + errorHandler) {
                        val response = authInteractor.verifyCode(promo)
                        _authResultLiveData.setOrPost(response)
                        // A non-blank message in the promo response stops the flow here; that
                        // response has already been posted for the screen to show.
                        if (!response?.message.isNullOrBlank()) {
                            _progressLiveData.setOrPost(LoadingVisibilityDataset(isVisible = false))
                        } else {
                            proceedAfterAuth()
                        }
                    }
                } else {
                    proceedAfterAuth()
                }
            } else {
                handleAuthError(AuthException(loginResponse = loginData))
            }
            return
        }
        loginCodeAnalytics.showLoginError(null)
        _progressLiveData.setOrPost(LoadingVisibilityDataset(isVisible = false))
        _toastLiveData.setOrPost(stringManager.getString(R.string.RegErrorConnection))
    }

    suspend fun isAuthorized(): Boolean {
        return isAuthorizedUseCase.isAuthorized()
    }

    /**
     * Does nothing without stored login data. Otherwise it clears the Firebase cache so the next
     * login starts fresh, then emits exactly one of two events depending on whether biometrics are
     * required.
     */
    fun proceedAfterAuth() {
        if (legacyLoginDataHolder.authData != null) {
            VerificationCache.clearFields()
            _progressLiveData.postValue(LoadingVisibilityDataset(isVisible = false))
            if (shouldUseBiometricsLoginUseCase.isBiometricRequired(false)) {
                _checkCodeLiveData.postValue(Unit)
                return
            }
            _sameCodeTypeLiveData.postValue(Unit)
        }
    }

    /**
     * With a cached key, the first error only empties it and raises cachedAuthErrorLiveData. Later
     * errors fall through to the normal handling, where non-AuthException errors change nothing.
     */
    fun handleAuthError(e: Exception?) {
        if (!cachedAuthKey.isNullOrEmpty()) {
            cachedAuthKey = ""
            _cachedAuthErrorLiveData.postValue(Unit)
            return
        }
        if (e is AuthException) {
            loginCodeAnalytics.showLoginError(e.loginResponse)
            _progressLiveData.setOrPost(LoadingVisibilityDataset(isVisible = false))
            val blockedLoginData = e.loginResponse
            // For a blocked code or OTP, the error text is shown first and the resend controls
            // follow the same precedence as updateUi's non-Firebase branch.
            if (blockedLoginData != null && (blockedLoginData.isAuthCodeBlocked() || blockedLoginData.isOtpBlocked())) {
                _loadingLiveData.setOrPost(true)
                _errorTextLiveData.setOrPost(
                    blockedLoginData.authCodeBlockMessage ?: stringManager.getString(R.string.RegErrorAuthCodeOrPhoneBlocked)
                )
                _authLoadingLiveData.postValue(true)
                if (codeResponse?.getResultCode() == SAME_CODE_TYPE_DEFAULT) {
                    _descriptionLiveData.setOrPost(StringExtension.fromHtml(codeResponse?.getMessage() ?: ""))
                    _sendCodeTypesLiveData.setOrPost(emptyList())
                    _canResendLiveData.setOrPost(codeResponse?.getResendEnabled() ?: false)
                    return
                }
                if (codeResponse?.getResendEnabled() == true) {
                    _descriptionLiveData.setOrPost(StringExtension.fromHtml(codeResponse?.getMessage() ?: ""))
                    _sendCodeTypesLiveData.setOrPost(emptyList())
                    _loadingLiveData.setOrPost(false)
                    _canResendLiveData.setOrPost(true)
                    return
                }
                _canResendLiveData.setOrPost(false)
                val nextTryTime = codeResponse?.getRemainingSeconds() ?: 0
                // Example: remaining 0 offers the channel list; remaining 120 hides it and starts
                // a 120 s timer.
                if (nextTryTime == 0) {
                    _sendCodeTypesLiveData.setOrPost(sendCodeTypes)
                    return
                }
                _sendCodeTypesLiveData.setOrPost(emptyList())
                _resendTimerLiveData.setOrPost(nextTryTime)
                return
            }
            val loginData = e.loginResponse
            if (loginData != null) {
                loginData.authCode
                // When the login is not blocked and needs no second factor, the block message
                // becomes the description and resend is enabled.
                if (!loginData.isNeedTwoFactor()) {
                    _errorTextLiveData.setOrPost(null)
                    _authLoadingLiveData.postValue(false)
                    _resendTimerLiveData.setOrPost(0)
                    _descriptionLiveData.setOrPost(StringExtension.fromHtml(loginData.authCodeBlockMessage ?: ""))
                    _sendCodeTypesLiveData.setOrPost(emptyList())
                    _loadingLiveData.setOrPost(false)
                    _canResendLiveData.setOrPost(true)
                    return
                }
            }
            // Covers a response that needs two-factor auth or a missing response: the generic
            // blocked text is shown.
            _loadingLiveData.setOrPost(true)
            _errorTextLiveData.setOrPost(stringManager.getString(R.string.RegErrorAuthCodeOrPhoneBlocked))
            _authLoadingLiveData.postValue(true)
        }
    }

    /**
     * Runs recovery. On failure it hides progress and shows the connection toast. On success it
     * shows the ProfileErrorGetError string, waits 3 s and re-runs handleAuth.
     */
    fun recoverProfile() {
        launch {
            val isRecovered = recoverProfileUseCase()
            if (!isRecovered) {
                _progressLiveData.setOrPost(LoadingVisibilityDataset(isVisible = false))
                _toastLiveData.setOrPost(stringManager.getString(R.string.RegErrorConnection))
                return@launch
            }
            _toastLiveData.setOrPost(stringManager.getString(R.string.ProfileErrorGetError))
            delay(3_000)
            handleAuth()
        }
    }

    /**
     * Handles SMS Retriever broadcasts. The first 4-digit group with whitespace on both sides is
     * put into the input. runCatching discards any exception from reading the extras.
     */
    fun handleSmsRetrieved(intent: Intent?) {
        when (intent?.action) {
            SmsRetriever.SMS_RETRIEVED_ACTION -> runCatching {
                val smsRetrieverStatus = intent?.extras?.let {
                    BundleCompat.getParcelable(it, SmsRetriever.EXTRA_STATUS, Status::class.java)
                }
                if (smsRetrieverStatus?.statusCode == CommonStatusCodes.SUCCESS) {
                    val message = intent?.extras?.getString(SmsRetriever.EXTRA_SMS_MESSAGE)
                    // Example: "Code 1234 is valid" yields "1234"; "Code:1234 ..." has no leading
                    // space, does not match, and changes nothing.
                    val pattern = Pattern.compile("\\s([0-9]{4})\\s")
                    val matcher = pattern.matcher(message.orEmpty())
                    val result: String? = if (matcher.find()) matcher.group(1) else ""
                    if (!result.isNullOrEmpty()) {
                        _phoneLiveData.setOrPost(result)
                    }
                }
            }
            else -> Unit
        }
    }

    /**
     * When the server reports the channel it actually used, the selection moves to the matching
     * entry in sendCodeTypes. If no entry matches, the current selection is kept.
     */
    private fun updateSendCodeTypes() {
        if (codeResponse?.getType() != null) {
            if (sendCodeType?.toDataChannel() != codeResponse?.getType()) {
                sendCodeType = sendCodeTypes.firstOrNull { authCodeType ->
                    authCodeType.getType()?.toDataChannel() == codeResponse?.getType()
                }?.getType() ?: sendCodeType
                loginCodeAnalytics.showCodeType(sendCodeType)
            }
        }
    }

    /** Selects the send code type following the current one; returns false when there is none. */
    private fun switchToNextCodeType(): Boolean {
        // Example: [sms, call, firebase] with call selected moves to firebase; with firebase
        // selected it returns false. When the current type is not in the list, the index is -1, so
        // the first entry is chosen.
        val currentIndex = sendCodeTypes.indexOfLast { it.getType() == sendCodeType }
        val nextType = sendCodeTypes.getOrNull(currentIndex + 1)?.getType()
        if (nextType != null) {
            sendCodeType = nextType
            loginCodeAnalytics.showCodeType(sendCodeType)
            return true
        }
        return false
    }

    /**
     * Clears the timer, then shows either the resend button (resend enabled) or the channel list
     * (otherwise), with the current message as description.
     */
    fun updateCodeEntryState() {
        _resendTimerLiveData.setOrPost(0)
        val sendCodeResult = codeResponse

        when (sendCodeResult?.getResendEnabled() == true) {
            true -> {
                _descriptionLiveData.setOrPost(StringExtension.fromHtml(codeResponse?.getMessage() ?: ""))
                _sendCodeTypesLiveData.setOrPost(emptyList())
                _loadingLiveData.setOrPost(false)
                _canResendLiveData.setOrPost(true)
            }
            else -> {
                _descriptionLiveData.setOrPost(StringExtension.fromHtml(codeResponse?.getMessage() ?: ""))
                _canResendLiveData.setOrPost(false)
                _sendCodeTypesLiveData.setOrPost(sendCodeTypes)
            }
        }
    }

}
