// Stand-in for the Firebase Authentication SDK's PhoneAuthCredential (no registry serves firebase-auth).
package com.google.firebase.auth

class PhoneAuthCredential internal constructor(
    val verificationId: String,
    val smsCode: String?,
)
