// Stand-in for the cloud vendor's remote-config SDK class FirebaseRemoteConfig (no registry serves
// that SDK): only the members the app calls. One instance per process keeps the settings it is given.
// With no config server, a fetch activates nothing and every key reads as its empty default.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {
    class Info(val lastFetchStatus: Int)

    @Volatile
    var configSettings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder().build()
        private set

    @Volatile
    private var fetchStatus = LAST_FETCH_STATUS_NO_FETCH_YET

    val info: Info get() = Info(fetchStatus)

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        configSettings = settings
        return Tasks.forResult(null)
    }

    fun fetchAndActivate(): Task<Boolean> {
        fetchStatus = LAST_FETCH_STATUS_FAILURE
        return Tasks.forResult(false)
    }

    fun getString(key: String): String = ""

    /** Every activated value by key: none, as nothing is ever fetched. */
    fun getAll(): Map<String, FirebaseRemoteConfigValue> = emptyMap()

    fun reset(): Task<Void?> {
        fetchStatus = LAST_FETCH_STATUS_NO_FETCH_YET
        return Tasks.forResult(null)
    }

    companion object {
        const val LAST_FETCH_STATUS_SUCCESS = -1
        const val LAST_FETCH_STATUS_NO_FETCH_YET = 0
        const val LAST_FETCH_STATUS_FAILURE = 1

        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
