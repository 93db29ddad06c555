/*
 * Declares the three access-prompt events a tracker reports: shown, request and skip.
 */
package app.analytics

interface AccessTracker {
    fun onAccessShown(type: String)

    fun onRequestAccess(type: String, textResId: Int)

    fun onSkipAccess(type: String)
}
