package com.priravik.priravik.feature.permission

import android.app.Activity
import app.preferences.PreferenceStorage

/**
 * Notes a system request for [permission]: the time it was asked (with its request code), kept in
 * the preferences beside the wizard's denial count.
 */
class PermissionRequester(
    private val activity: Activity,
    private val preferences: PreferenceStorage,
    private val requestCode: Int,
    private val permission: String
) {
    fun start() {
        if (activity.isFinishing) return
        preferences.putLong("${permission}_requested_at", System.currentTimeMillis())
        preferences.putInt("${permission}_request_code", requestCode)
    }
}
