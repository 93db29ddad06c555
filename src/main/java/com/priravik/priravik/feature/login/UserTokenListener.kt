/*
 * First step of the id token fetch. It handles the result of signing in with the credential, and
 * on success asks the signed-in user for an id token, passing the same continuation on to
 * TokenTaskListener.
 */
package com.priravik.priravik.feature.login

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.PhoneAuthCredential
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class UserTokenListener(
    private val viewModel: LoginCodeViewModel,
    private val credential: PhoneAuthCredential,
    private val continuation: Continuation<Any?>
) : OnCompleteListener<AuthResult> {
    override fun onComplete(task: Task<AuthResult>) {
        if (task.isSuccessful) {
            // getIdToken(true) forces a refreshed token instead of returning a cached one.
            task.result?.user?.getIdToken(true)?.addOnCompleteListener(
                TokenTaskListener(
                    viewModel,
                    continuation,
                    credential
                )
            )
        } else {
            // A sign-in failure resumes the coroutine straight away, without fetching a token.
            viewModel.analytics.showCodeError(
                credential.provider,
                (task.exception)
            )
            // the exception is handed back as a value, not thrown
            continuation.resume(task.exception)
        }
    }
}
