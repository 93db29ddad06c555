/*
 * Process-wide holder for phone-auth verification state: the phone number, the verification id and
 * token, and the resend token. The fields are volatile, so a write on one thread is visible to
 * reads on others.
 */
package app.auth.verify

import com.google.firebase.auth.PhoneAuthProvider

object VerificationCache {
    @Volatile var phone: String? = null
    @Volatile var verificationId: String? = null
    @Volatile var verificationIdToken: String? = null
    @Volatile var resendingToken: PhoneAuthProvider.ForceResendingToken? = null

    /**
     * Every flag defaults to true, so a bare call clears all four fields; pass false for any field
     * that should be kept.
     */
    fun clearFields(
        resendingToken: Boolean = true,
        verificationPhone: Boolean = true,
        verificationId: Boolean = true,
        verificationIdToken: Boolean = true,
    ) {
        if (resendingToken) this.resendingToken = null
        if (verificationPhone) this.phone = null
        if (verificationId) this.verificationId = null
        if (verificationIdToken) this.verificationIdToken = null
    }

}
