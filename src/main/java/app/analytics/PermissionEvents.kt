package app.analytics

import android.app.Activity
import android.content.Context
import android.content.Intent

/** Permission events */
interface PermissionEvents {
    /** Permission screen open */
    fun onPermissionScreenOpened()

    /** Permission intent */
    fun onPermissionIntent(intent: Intent?)

    /** Permission result, [granted] or not */
    fun onPermissionResult(activity: Activity, permission: String, granted: Boolean, screen: String)

    /** Permission settings open */
    fun onPermissionSettingsOpened(context: Context?)
}
