// Stand-in for the crash-reporting SDK's FirebaseCrashlytics (not served by any registry here):
// only the members the app calls. Recorded exceptions are written to the platform log while
// collection is on.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    private var collectionEnabled = true

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    fun recordException(throwable: Throwable) {
        if (collectionEnabled) {
            Log.w("Crashlytics", "recorded exception", throwable)
        }
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
