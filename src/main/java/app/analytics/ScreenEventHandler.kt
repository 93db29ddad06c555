/*
 * Declares what a screen reports: open, shown and hidden states, clicks and selections tagged by
 * screen name, dialog answers, and the permission request, result and settings flow.
 */
package app.analytics

import android.content.Context

interface ScreenEventHandler {
    fun onScreenOpen(screen: String)
    fun onButtonClick(screen: String, type: String)
    fun onItemClick(screen: String, type: String)
    fun onItemSelected(screen: String, type: String)
    fun onScreenShown(screen: String)
    fun onScreenHidden(screen: String)
    fun onConfirm(positive: Boolean)
    fun onPermissionsResult(permissions: Array<String>, grantResults: IntArray, screen: String)
    fun onRequestPermissions(context: Context)
    fun onOpenSettings(context: Context)
    fun onDismiss()
}
