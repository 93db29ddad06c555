// Stand-in for the Firebase Authentication SDK's FirebaseAuth (no registry serves firebase-auth).
// No Firebase project is reachable here: nobody is ever signed in, and signing in with a phone
// credential fails as "API not available".
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApiNotAvailableException

class FirebaseAuth private constructor() {

    var languageCode: String? = null
        private set

    fun setLanguageCode(code: String) {
        languageCode = code
    }

    fun signOut() {}

    fun signInWithCredential(credential: PhoneAuthCredential): Task<AuthResult> =
        Tasks.forException(FirebaseApiNotAvailableException("Phone sign-in service is not available"))

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
