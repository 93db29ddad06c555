// Stand-in for the Firebase Authentication SDK's PhoneAuthOptions (no registry serves firebase-auth).
package com.google.firebase.auth

import android.app.Activity
import java.util.concurrent.TimeUnit

class PhoneAuthOptions private constructor(
    val phoneNumber: String?,
    val timeoutSeconds: Long,
    val activity: Activity?,
    val forceResendingToken: PhoneAuthProvider.ForceResendingToken?,
    val callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks?,
) {
    class Builder internal constructor() {
        private var phoneNumber: String? = null
        private var timeoutSeconds = 0L
        private var activity: Activity? = null
        private var token: PhoneAuthProvider.ForceResendingToken? = null
        private var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks? = null

        fun setPhoneNumber(phoneNumber: String) = apply { this.phoneNumber = phoneNumber }
        fun setTimeout(timeout: Long, unit: TimeUnit) = apply { timeoutSeconds = unit.toSeconds(timeout) }
        fun setActivity(activity: Activity) = apply { this.activity = activity }
        fun setForceResendingToken(token: PhoneAuthProvider.ForceResendingToken) = apply { this.token = token }
        fun setCallbacks(callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks) =
            apply { this.callbacks = callbacks }

        /**
         * Unlike Firebase, whose build throws when callbacks or a timeout are missing, this stub
         * builds with them null or 0.
         */
        fun build() = PhoneAuthOptions(phoneNumber, timeoutSeconds, activity, token, callbacks)
    }

    companion object {
        /**
         * The auth argument is ignored here; Firebase's builder keeps it.
         */
        @JvmStatic
        fun newBuilder(auth: FirebaseAuth): Builder = Builder()
    }
}
