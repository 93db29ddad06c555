/*
 * Reports dialog displays and dialog button presses as analytics events through the injected
 * EventHandler, and tags each one with the channel "LocalDialog". It holds no state, so the calls
 * may come in any order.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.dialog3.DialogCodeKey
import app.dialog3.ScreenEvent

internal class DialogAnalyticsTracker(
    private val analytics: EventHandler
) : DialogAnalyticsListener {

    override fun onDialogShown(dialog: ScreenEvent) {
        analytics.onEvent(
            AnalyticsEvent2(
                name = "wNotification",
                params = mapOf(
                    "code" to dialog.code,
                    "channel" to "LocalDialog"
                )
            )
        )
    }

    /**
     * Both the button key and the dialog code come from the DialogCodeKey, so a press can be
     * matched to its shown event by code.
     */
    override fun onDialogAction(dialogAction: DialogCodeKey) {
        analytics.onEvent(
            AnalyticsEvent2(
                name = "bNotification",
                params = mapOf(
                    "button" to dialogAction.getKey(),
                    "code" to dialogAction.getCode(),
                    "channel" to "LocalDialog"
                )
            )
        )
    }

    companion object

}
