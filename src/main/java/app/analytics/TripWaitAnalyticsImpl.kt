/*
 * Reports waiting-screen actions as events keyed by trip id, and adds the trip uid looked up for
 * that id where the event needs it. One instance-wide flag links two methods: once
 * trackWaitConfirmed has run, trackWaitFallback sends nothing for the rest of the instance's life.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.domain.notifications.TripDescriptionLookup

class TripWaitAnalyticsImpl(
    private val analytics: EventHandler,
    private val getTripUidUseCase: TripDescriptionLookup
) : TripState {

    /**
     * Set only by trackWaitConfirmed and never reset here.
     */
    private var waitOkSent = false

    override fun trackWaitConfirmed(tripId: Long?) {
        waitOkSent = true
        analytics.onEvent(
            AnalyticsEvent2(
                "bWait",
                mapOf(
                    "oid" to (tripId?.toString() ?: ""),
                    "uid" to getTripUidUseCase(tripId),
                    "type" to "ok"
                )
            )
        )
    }

    override fun trackWaitFallback(tripId: Long?) {
        // Makes the "else" wait event an alternative that is sent only when no "ok" event came
        // first from this instance.
        if (waitOkSent) return
        analytics.onEvent(
            AnalyticsEvent2(
                "bWait",
                mapOf(
                    "oid" to (tripId?.toString() ?: ""),
                    "uid" to getTripUidUseCase(tripId),
                    "type" to "else"
                )
            )
        )
    }

    override fun trackWaitOk(tripId: Long?) {
        analytics.onEvent(
            AnalyticsEvent2("bWaitOk", mapOf("oid" to (tripId?.toString() ?: "")))
        )
    }

    override fun trackTripWaiting(tripId: Long?) {
        analytics.onEvent(
            AnalyticsEvent2(
                "tWait",
                mapOf(
                    "oid" to (tripId?.toString() ?: ""),
                    "uid" to getTripUidUseCase(tripId)
                )
            )
        )
    }



}
