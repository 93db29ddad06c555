// Stand-in for the Firebase Authentication SDK's FirebaseAuthException (no registry serves firebase-auth).
package com.google.firebase.auth

import com.google.firebase.FirebaseException

open class FirebaseAuthException(val errorCode: String, message: String) : FirebaseException(message)
