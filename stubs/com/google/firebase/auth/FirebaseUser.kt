// Stand-in for the Firebase Authentication SDK's FirebaseUser (no registry serves firebase-auth).
package com.google.firebase.auth

import com.google.android.gms.tasks.Task

abstract class FirebaseUser {
    abstract fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult>
}
