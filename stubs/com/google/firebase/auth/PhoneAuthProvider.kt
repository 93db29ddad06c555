// Stand-in for the Firebase Authentication SDK's PhoneAuthProvider (no registry serves firebase-auth).
// No Firebase project is reachable here: a verification request fails at once as "API not available",
// so the app falls back to the codes its own backend issues.
package com.google.firebase.auth

import com.google.firebase.FirebaseApiNotAvailableException
import com.google.firebase.FirebaseException

object PhoneAuthProvider {

    class ForceResendingToken internal constructor()

    abstract class OnVerificationStateChangedCallbacks {
        abstract fun onVerificationCompleted(credential: PhoneAuthCredential)
        abstract fun onVerificationFailed(exception: FirebaseException)
        open fun onCodeSent(verificationId: String, token: ForceResendingToken) {}
        open fun onCodeAutoRetrievalTimeOut(verificationId: String) {}
    }

    @JvmStatic
    fun getCredential(verificationId: String, smsCode: String): PhoneAuthCredential =
        PhoneAuthCredential(verificationId, smsCode)

    @JvmStatic
    fun verifyPhoneNumber(options: PhoneAuthOptions) {
        options.callbacks?.onVerificationFailed(
            FirebaseApiNotAvailableException("Phone verification service is not available")
        )
    }
}
