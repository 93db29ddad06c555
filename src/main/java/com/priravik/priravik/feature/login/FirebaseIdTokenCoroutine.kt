/*
 * Wraps the callback-based Firebase sign-in with a phone credential in a suspend call.
 * UserTokenListener and then TokenTaskListener resume it with the id token string or with the
 * failure's exception.
 */
package com.priravik.priravik.feature.login

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import kotlin.coroutines.suspendCoroutine

class FirebaseIdTokenCoroutine(
    private val credential: PhoneAuthCredential,
    private val viewModel: LoginCodeViewModel
) {

    /**
     * The result is typed Any? because callers must test whether it is a String token or an
     * exception.
     */
    suspend fun run(): Any? {
        return suspendCoroutine {
            FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(UserTokenListener(viewModel, credential, it))
        }
    }
}
