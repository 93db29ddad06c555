// Stand-in for the Firebase Authentication SDK's AuthResult (no registry serves firebase-auth).
package com.google.firebase.auth

interface AuthResult {
    val user: FirebaseUser?
}
