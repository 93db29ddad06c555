/*
 * Logs Go Out screen events tagged with an order id that readOrderIntent has to store first. Until
 * that happens the id is sent as empty and the uid lookup receives null. The screen-shown event
 * fires at most once per instance, while the back event fires on every call.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import android.content.Intent
import app.domain.notifications.TripDescriptionLookup

/**
 * Go Out analytics.
 */
class GoOutAnalytics(
    private val analytics: EventHandler,
    private val getTripUidUseCase: TripDescriptionLookup,
) : GoOutEvents {
    private var trackGoOut = true
    private var orderId: String? = null

    override fun trackGoOut() {
        if (trackGoOut) {
            // The flag is cleared before sending so that later calls skip the event, and nothing
            // sets it back.
            trackGoOut = false

            val event = AnalyticsEvent2(
                name = "wGoOut",
                params = mapOf(
                    "id" to (orderId ?: ""),
                    "uid" to getTripUidUseCase(orderId?.toLongOrNull())
                )
            )
            analytics.onEvent(event)
        }
    }

    override fun trackBackGoOut() {
        val event = AnalyticsEvent2(
            name = "bGoOut",
            params = mapOf(
                "id" to (orderId ?: ""),
                "uid" to getTripUidUseCase(orderId?.toLongOrNull())
            )
        )
        analytics.onEvent(event)
    }

    override fun readOrderIntent(intent: Intent?) {
        orderId = intent?.getStringExtra("extraOrderId")
    }

}
