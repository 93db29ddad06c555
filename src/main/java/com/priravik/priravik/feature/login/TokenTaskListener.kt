/*
 * Last step of the id token fetch. On success it saves the token through analytics and resumes the
 * waiting coroutine with the token string. On failure it reports the error against the
 * credential's provider and resumes with the exception.
 */
package com.priravik.priravik.feature.login

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.auth.PhoneAuthCredential
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class TokenTaskListener(
    private val viewModel: LoginCodeViewModel,
    private val continuation: Continuation<Any?>,
    private val credential: PhoneAuthCredential
) : OnCompleteListener<GetTokenResult> {
    override fun onComplete(tokenTask: Task<GetTokenResult>) {
        if (tokenTask.isSuccessful) {
            viewModel.analytics.saveToken(tokenTask.result?.token)
            // A successful task can still give a null token. The caller then receives null, which
            // VerificationCompletedCoroutine routes to onError(null).
            continuation.resume(tokenTask.result?.token)
        } else {
            viewModel.analytics.showCodeError(
                credential.provider,
                (tokenTask.exception)
            )
            // the exception is handed back as a value, not thrown
            continuation.resume(tokenTask.exception)
        }
    }
}
