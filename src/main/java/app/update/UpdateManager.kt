package app.update

import android.app.Activity

/**
 * Application update Manager
 * Manager to check In-app update, either immediate or flexible.
 */
interface UpdateManager {

    /**
     * Start update from the activity
     */
    fun startUpdate(activity: Activity, immediate: Boolean)

    /**
     * Complete update from the activity
     */
    fun completeUpdate(activity: Activity)

    /**
     * Check the need for an update
     * @param callback callback in update processes
     */
    fun requestUpdate(activity: Activity, callback: UpdateCallback)
}
