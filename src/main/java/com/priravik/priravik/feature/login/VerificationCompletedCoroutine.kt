/*
 * Finishes a phone verification that Firebase completed by itself. It exchanges the credential for
 * an id token and sends that token through the view model. Failures are either recovered from or
 * reported. The token call's result is sorted by runtime type: a String token, an Exception, or
 * anything else, including null.
 */
package com.priravik.priravik.feature.login

import android.content.Context
import android.os.Looper
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.PhoneAuthCredential
import kotlinx.coroutines.CoroutineScope
import app.logging3.logSevereError
import providers.ProviderError
import app.auth.verify.VerificationCache

class VerificationCompletedCoroutine(
    private val viewModel: LoginCodeViewModel,
    private val credential: PhoneAuthCredential,
    private val context: Context,
    private val onError: (Throwable?) -> Unit
) {

    suspend fun run(coroutineScope: CoroutineScope) {
        // The resend timer is zeroed before the possibly slow token request.
        if (Looper.getMainLooper().isCurrentThread) viewModel.resendTimerData.value = 0 else viewModel.resendTimerData.postValue(0)
        // yields either the id token or the exception that stopped it
        val result = viewModel.getFirebaseIdToken(credential)
        when (result) {
            is String -> {
                // The token is cached so that a later ERROR_SESSION_EXPIRED failure can reuse it.
                VerificationCache.verificationIdToken = result
                viewModel.sendCodeWithToken(token = result)
            }
            is Exception -> {
                logSevereError(coroutineScope, result)
                // On an expired session, a token cached by an earlier success is sent instead. A
                // null or empty cached token falls through to normal error handling.
                if (result is FirebaseAuthException && result.errorCode == "ERROR_SESSION_EXPIRED") {
                    val token = VerificationCache.verificationIdToken
                    if (!token.isNullOrEmpty()) {
                        viewModel.sendCodeWithToken(token = token)
                        return
                    }
                }
                // The cache is cleared only after the session-expired branch has read the token.
                VerificationCache.clearFields()
                viewModel.setLastFirebaseError(ProviderError(
                    providerName = "Firebase".lowercase(),
                    errorCode = (result as? FirebaseAuthException)?.errorCode ?: result.javaClass.simpleName,
                    errorMessage = result.message
                ))
                // Same fallback as PhoneVerificationCallbacks.onVerificationFailed: resend if the
                // view model allows it, otherwise pass the exception to onError.
                if (viewModel.canSelectNextSendCodeType()) viewModel.resendCode(context, viewModel.sendCodeType)
                else onError.invoke(result)
            }
            else -> onError.invoke(null)
        }
    }
}
