/*
 * Drives four trip trackers through their interfaces and checks the events each one passes to a
 * shared EventHandler that appends to one list. JUnit builds a new instance for each test method,
 * so the list starts empty in every test. Trip uids come from a TripDescriptionLookup over an
 * ObjectCache that holds one trip (id 5, uid U5). Order uids come from an OrderIdSupplier, whose
 * value the assertions read by calling it.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import android.content.Intent
import android.net.Uri
import app.data.local.OrderRepositoryImpl
import app.domain.notifications.OrderIdSupplier
import app.domain.notifications.TripDescriptionLookup
import app.place.RouteAddress
import app.ride.model.OrderStatus
import cache.ObjectCache
import com.priravik.priravik.struct.Option
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TripEventTrackersTest {

    private val events = mutableListOf<AnalyticsEvent2>()
    private val sink = EventHandler { events += it }
    /**
     * The cached "Trips" list maps id 5 to uid U5. That is why expected params carry U5 whenever a
     * tracker is given id 5.
     */
    private val trips = TripDescriptionLookup(ObjectCache().apply { put("Trips", listOf(OrderStatus(id = 5, uid = "U5"))) })
    /**
     * The assertions call orderUid() for the expected uid instead of writing it out, so they hold
     * for whatever value the supplier yields.
     */
    private val orderUid = OrderIdSupplier(OrderRepositoryImpl(CoroutineScope(Dispatchers.Unconfined)))

    @Test
    fun aConfirmedWaitSilencesTheFallback() {
        val tracker: TripState = TripWaitAnalyticsImpl(sink, trips)

        tracker.trackWaitFallback(5)
        tracker.trackWaitConfirmed(5)
        // This fallback comes after the confirm, so only two events are expected: the first
        // fallback as "else" and the confirm as "ok".
        tracker.trackWaitFallback(5)

        assertEquals(listOf("else", "ok"), events.map { it.params["type"] })
        assertEquals("U5", events[1].params["uid"])
    }

    @Test
    fun aMarkCountsAsNewOnlyAfterThePanelClosed() {
        val tracker: OptionListener = OrderServiceTracker(sink, orderUid)

        tracker.onOptionSelected(Option(id = 3, value = " "))
        tracker.onPanelClosed(fromPanel = true)
        // Only the first point chosen after the panel closed is expected with is_new "1". The
        // second gets "0", as the check on the events from index 2 requires.
        tracker.onPointSelected(0, RouteAddress(), null)
        tracker.onPointSelected(1, RouteAddress(), null)

        // Closing the panel from the panel is expected to emit bAddAddress, and each point
        // selection emits sAddMarkOk.
        assertEquals(listOf("cChangeOption", "bAddAddress", "sAddMarkOk", "sAddMarkOk"), events.map { it.name })
        assertEquals(mapOf("st" to "0", "id" to "3", "uid" to orderUid()), events[0].params)
        assertEquals(listOf("1", "0"), events.drop(2).map { it.params["is_new"] })
    }

    @Test
    fun theChatReportsANotificationLinkOnlyAndTheOptionsScreenTakesTheUidItsIntentNames() {
        val chat: chat.driver.DravoLio = ChatEventTracker(sink, trips)
        chat.handleIntent(Intent(Intent.ACTION_VIEW, Uri.parse("app://chat?id=5")))
        // Only this link, which carries the notification parameter, is expected to produce an
        // event. The link with just id=5 yields none.
        chat.handleIntent(Intent(Intent.ACTION_VIEW, Uri.parse("app://chat?id=5&notification")))

        val options: OptionTracker = OptionTrackerImpl(sink, orderUid, trips)
        // Both screen names are expected as "Options", so the package prefix here must not reach
        // the event. Ride id 5 gives uid U5, while the next intent has no ride id and gets
        // orderUid().
        options.openScreen(Intent().putExtra("ride_id_extra", 5L), "app.Options")
        options.openScreen(Intent().putExtra("order", true), "Options")

        assertEquals(
            listOf("bChatNotification" to mapOf("o_id" to "5", "uid" to "U5"),
                "bWish" to mapOf("screen" to "Options", "uid" to "U5"),
                "bWish" to mapOf("screen" to "Options", "uid" to orderUid())),
            events.map { it.name to it.params },
        )
    }

    @Test
    fun anOrderIsReportedOnlyWhenItsStatusChangesFromTheLastList() {
        val tracker: OrderPanelView = OrderNotificationAnalytics(sink, trips)

        tracker.showOrderItems(listOf(OrderStatus(id = 7, uid = "U7", status = "DOING", statusCode = "DOING")))
        tracker.showOrderItems(listOf(OrderStatus(id = 7, uid = "U7", status = "DOING", statusCode = "DOING")))
        // The first two lists are equal and the first has no earlier list to compare with. Only
        // the change to WAIT_CLIENT is expected to report, as sDriverArrived.
        tracker.showOrderItems(listOf(OrderStatus(id = 7, uid = "U7", status = "WAIT", statusCode = "WAIT_CLIENT")))

        assertEquals(listOf("sDriverArrived" to mapOf("oid" to "7", "uid" to "U7")), events.map { it.name to it.params })
    }
}
