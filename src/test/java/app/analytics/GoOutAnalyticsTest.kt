/*
 * GoOutAnalytics reads an order id from the intent extra and looks up the trip's uid in the
 * cache's "Trips" list through TripDescriptionLookup. The screen event wGoOut is sent once even
 * though trackGoOut is called twice. Each back press is sent, and the id 9, which is not in the
 * cache, gives an empty uid.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import android.content.Intent
import app.domain.notifications.TripDescriptionLookup
import app.ride.model.OrderStatus
import cache.ObjectCache
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GoOutAnalyticsTest {

    @Test
    fun theGoOutScreenIsReportedOnceWithTheUidOfTheCachedTrip() {
        val cache = ObjectCache().apply { put("Trips", listOf(OrderStatus(id = 4, uid = "U4"), OrderStatus(id = 5, uid = "U5"))) }
        val events = mutableListOf<AnalyticsEvent2>()
        val tracker = GoOutAnalytics(EventHandler { events += it }, TripDescriptionLookup(cache))

        tracker.readOrderIntent(Intent().putExtra("extraOrderId", "5"))
        tracker.trackGoOut()
        tracker.trackGoOut()
        tracker.trackBackGoOut()
        // Reading a new intent replaces the id, so the next back event carries 9.
        tracker.readOrderIntent(Intent().putExtra("extraOrderId", "9"))
        tracker.trackBackGoOut()

        assertEquals(
            listOf("wGoOut" to mapOf("id" to "5", "uid" to "U5"), "bGoOut" to mapOf("id" to "5", "uid" to "U5"),
                "bGoOut" to mapOf("id" to "9", "uid" to "")),
            events.map { it.name to it.params },
        )
    }
}
