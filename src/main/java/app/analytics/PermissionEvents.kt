package app.analytics

import android.app.Activity
import android.content.Context
import android.content.Intent
import geo.GeoLocation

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

    /** App start from the splash: [source] "locale" after a language restart, else "auto" */
    fun trackAppStart(location: GeoLocation?, source: String)
}
