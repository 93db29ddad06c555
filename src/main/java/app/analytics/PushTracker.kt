/*
 * Logs a cUniversalPush event built from two string extras of the click intent.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import android.content.Intent

class PushTracker(
    private val analytics: EventHandler,
) : PushEvents {

    private val seenMessageIds = mutableSetOf<String>()

    override fun onUniversalPushClick(intent: Intent?) {
        // A null intent or a missing or blank id becomes "0", so "  " sends "0"; a missing type
        // sends an empty string.
        val messageId = intent?.getStringExtra("extraNotificationClickMessageId").orEmpty().ifBlank { "0" }
        val messageType = intent?.getStringExtra("extraNotificationClickMessageType").orEmpty()

        analytics.onEvent(
            AnalyticsEvent2(
                "cUniversalPush",
                mapOf(
                    "id" to messageId,
                    "message_type" to messageType,
                ),
            ),
        )
    }
}
