/*
 * Implements the chat callback interface only by logging analytics events. Each trip callback
 * sends one event tagged with the trip id and the uid looked up for that id. The intent handler
 * logs only when the intent's data URI marks a notification. Event names come from each method
 * body rather than from the callback name, so the mapping has to be read method by method.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import android.content.Intent
import app.domain.notifications.TripDescriptionLookup
import chat.driver.DravoLio

/**
 * Chat event tracking.
 */
class ChatEventTracker(
    private val analytics: EventHandler,
    private val getTripUidUseCase: TripDescriptionLookup,
) : DravoLio {

    override fun openTrip(tripId: Long) {
        // The uid lookup runs again on every callback, so its cost is paid once per event.
        val event = AnalyticsEvent2("bChatSent", mapOf(
            "o_id" to tripId.toString(),
            "uid" to getTripUidUseCase(tripId),
        ))
        analytics.onEvent(event)
    }

    override fun handleIntent(intent: Intent?) {
        // A missing intent, a missing URI, a missing id parameter or a non-numeric id all fall
        // back to -1. That value is still sent as "-1" and passed to the uid lookup.
        val tripId = intent?.data?.getQueryParameter("id")?.toLongOrNull() ?: -1L
        // Only the presence of a "notification" query parameter matters, not its value. For
        // example, "?id=5&notification" logs with o_id "5".
        val notification = intent?.data?.queryParameterNames?.contains("notification") ?: false

        if (notification) {
            val event = AnalyticsEvent2("bChatNotification", mapOf(
                "o_id" to tripId.toString(),
                "uid" to getTripUidUseCase(tripId),
            ))
            analytics.onEvent(event)
        }
    }

    override fun cancelTrip(tripId: Long) {
        val event = AnalyticsEvent2("sChatCome", mapOf(
            "o_id" to tripId.toString(),
            "uid" to getTripUidUseCase(tripId),
        ))
        analytics.onEvent(event)
    }

    override fun completeTrip(tripId: Long) {
        val event = AnalyticsEvent2("bChatsMessageCopy", mapOf(
            "o_id" to tripId.toString(),
            "uid" to getTripUidUseCase(tripId),
        ))
        analytics.onEvent(event)
    }

    override fun startTrip(tripId: Long) {
        val event = AnalyticsEvent2("bChatsInput", mapOf(
            "o_id" to tripId.toString(),
            "uid" to getTripUidUseCase(tripId),
        ))
        analytics.onEvent(event)
    }

    override fun finishTrip(tripId: Long) {
        val event = AnalyticsEvent2("bChatsCallDriver", mapOf(
            "o_id" to tripId.toString(),
            "uid" to getTripUidUseCase(tripId),
        ))
        analytics.onEvent(event)
    }

    override fun resumeTrip(tripId: Long) {
        val event = AnalyticsEvent2("pChatsOpen", mapOf(
            "o_id" to tripId.toString(),
            "uid" to getTripUidUseCase(tripId),
        ))
        analytics.onEvent(event)
    }

}
