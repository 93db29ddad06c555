/*
 * These callbacks report a dialog being shown and a button chosen in it.
 */
package app.analytics

import app.dialog3.DialogCodeKey
import app.dialog3.ScreenEvent

interface DialogAnalyticsListener {
    fun onDialogShown(dialog: ScreenEvent)
    fun onDialogAction(dialogAction: DialogCodeKey)
}
