// Stand-in for the Firebase Authentication SDK's GetTokenResult (no registry serves firebase-auth).
package com.google.firebase.auth

class GetTokenResult(val token: String?)
