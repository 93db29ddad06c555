/*
 * Receives Firebase phone verification events for one phone number and turns them into login view
 * model updates. Code-sent and auto-retrieval-timeout events store the phone and verification id
 * in VerificationCache. A completed verification hands the credential to
 * VerificationCompletedCoroutine in the view model's scope. A failure records the provider error,
 * then either resends through the view model or resets the screen so the user can resend manually.
 */
package com.priravik.priravik.feature.login

import android.content.Context
import android.os.Looper
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.priravik.tools.StringExtension
import dataset.LoadingVisibilityDataset
import kotlinx.coroutines.launch
import app.logging3.logSevereError
import providers.ProviderError
import app.auth.verify.VerificationCache

class PhoneVerificationCallbacks(
    private val phone: String,
    private val viewModel: LoginCodeViewModel,
    private val context: Context,
    private val onError: (Throwable?) -> Unit
) : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
    /**
     * The verification id is kept for manual code entry, and any earlier id token is cleared so
     * the session-expired fallback cannot pick it up.
     */
    override fun onCodeAutoRetrievalTimeOut(verificationId: String) {
        VerificationCache.phone = phone
        VerificationCache.verificationId = verificationId
        VerificationCache.verificationIdToken = null
    }

    /**
     * Unlike the timeout, this path also stores the resending token. It then hides the progress
     * indicator and marks the code as loading.
     */
    override fun onCodeSent(verificationId: String, resendingToken: PhoneAuthProvider.ForceResendingToken) {
        VerificationCache.resendingToken = resendingToken
        VerificationCache.phone = phone
        VerificationCache.verificationId = verificationId
        VerificationCache.verificationIdToken = null
        val progress = LoadingVisibilityDataset(visible = false)
        if (Looper.getMainLooper().isCurrentThread) viewModel.progressData.value = progress else viewModel.progressData.postValue(progress)
        if (Looper.getMainLooper().isCurrentThread) viewModel.codeLoadingData.value = true else viewModel.codeLoadingData.postValue(true)
    }

    override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
        // Runs in the view model's coroutine scope and passes that scope on, so the coroutine can
        // log against it. onError is handed through for failures it cannot recover from.
        viewModel.launch { VerificationCompletedCoroutine(viewModel, phoneAuthCredential, context, onError).run(this) }
    }

    override fun onVerificationFailed(exception: FirebaseException) {
        logSevereError(this, exception)
        // The cache is cleared first, so no stale verification id or token outlives the failure.
        VerificationCache.clearFields()
        // The error code is the Firebase auth error code when the exception carries one, otherwise
        // the exception's simple class name, for example "FirebaseTooManyRequestsException". The
        // provider name is stored lowercased.
        viewModel.setLastFirebaseError(ProviderError(
            providerName = "Firebase".lowercase(),
            errorCode = (exception as? FirebaseAuthException)?.errorCode ?: exception.javaClass.simpleName,
            errorMessage = exception.message
        ))
        // The resend timer is zeroed before either branch runs.
        if (Looper.getMainLooper().isCurrentThread) viewModel.resendTimerData.value = 0 else viewModel.resendTimerData.postValue(0)
        // If canSelectNextSendCodeType allows it, the failure becomes a resend using the view
        // model's sendCodeType. Otherwise the screen is switched to a manual-resend state.
        if (viewModel.canSelectNextSendCodeType()) viewModel.resendCode(context, viewModel.sendCodeType)
        else {
            val progress = LoadingVisibilityDataset(visible = false)
            if (Looper.getMainLooper().isCurrentThread) viewModel.progressData.value = progress else viewModel.progressData.postValue(progress)
            if (Looper.getMainLooper().isCurrentThread) viewModel.errorTextData.value = null else viewModel.errorTextData.postValue(null)
            if (Looper.getMainLooper().isCurrentThread) viewModel.resendTimerData.value = 0 else viewModel.resendTimerData.postValue(0)
            // The message for this exception is rendered as HTML before it is shown as the
            // description.
            val description = StringExtension.fromHtml(viewModel.getErrorMessage(exception))
            if (Looper.getMainLooper().isCurrentThread) viewModel.descriptionData.value = description else viewModel.descriptionData.postValue(description)
            val sendCodeTypes = viewModel.sendCodeTypes.ifEmpty { listOf() }
            if (Looper.getMainLooper().isCurrentThread) viewModel.sendCodeTypesData.value = sendCodeTypes else viewModel.sendCodeTypesData.postValue(sendCodeTypes)
            if (Looper.getMainLooper().isCurrentThread) viewModel.codeLoadingData.value = false else viewModel.codeLoadingData.postValue(false)
            // Ends with the spinner off, code loading stopped and resending enabled, so the user
            // can retry by hand.
            if (Looper.getMainLooper().isCurrentThread) viewModel.canResendData.value = true else viewModel.canResendData.postValue(true)
        }
    }
}
