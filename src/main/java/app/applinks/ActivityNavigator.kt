package app.applinks

import android.app.Activity

/** Leaves a screen that the system, not the rider, brought up (the driver confirmation). */
object ActivityNavigator {
    fun navigateBack(activity: Activity) {
        activity.finish()
    }
}
