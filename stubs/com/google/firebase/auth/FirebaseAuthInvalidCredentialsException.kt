// Stand-in for the Firebase Authentication SDK's FirebaseAuthInvalidCredentialsException (no registry serves firebase-auth).
package com.google.firebase.auth

class FirebaseAuthInvalidCredentialsException(errorCode: String, message: String) :
    FirebaseAuthException(errorCode, message)
