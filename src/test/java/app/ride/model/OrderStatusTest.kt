/*
 * Checks OrderStatus as Gson builds it from a server trip JSON. The tests cover status flags, the
 * route title, status text against a server clock, request params with payment, change detection,
 * and the round trip through Template. The clock helper builds TripExternalOptions around
 * LoginData stamped at 940 s, to be compared with the deadline of 1000 in the JSON.
 */
package app.ride.model

import android.os.SystemClock
import app.login4.LoginData
import com.google.gson.Gson
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.TripExternalOptions
import com.priravik.priravik.struct.query.PaymentInfo
import com.priravik.priravik.struct.query.RoutePoint
import model.PaymentAccount
import model.PaymentMethod
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrderStatusTest {

    /**
     * RouteEx holds three entries with a null in the middle; the Status text holds two parts split
     * by |||.
     */
    private val json = """{"ID":7,"StatusCode":"DRIVER_SET","Closed":false,"Route":"Main St - Station",
        "Status":"Driver in #minutes_to_driver_in_place# min|||Driver is near","WaitingDeadline":1000,
        "RouteEx":[{"ID":11,"House":"1","AddressTypeCode":"home","Latitude":1.5,"Longitude":2.5},null,
        {"ID":12,"House":"9"}],"Account":3,"Tariffs":[4],"AllowedOrderChanges":{"IsChangeAllowed":true}}"""

    // The server clock at 940 s, as the login data estimates it now.
    private fun clock(limit: Int = 0, paymentData: String? = null): TripExternalOptions {
        val login = Gson().fromJson("""{"serverTimeStamp":940,"receiveTime":${SystemClock.elapsedRealtime()}}""",
            LoginData::class.java)
        return TripExternalOptions(login, limit, paymentData)
    }

    @Test
    fun serverTripMapsToItsStatusRulesAndRouteText() {
        val trip = Gson().fromJson(json, OrderStatus::class.java)
        assertEquals(7L, trip.id)
        assertTrue(trip.isDriverSet())
        // DRIVER_SET is expected not to be cancelable.
        assertFalse(trip.isCancelable)
        // The title is expected to come from the first point's AddressTypeCode.
        assertEquals("home", trip.title)
        // The size of 3 matches the three RouteEx entries, the null included.
        assertEquals(3, trip.route.size)
        assertEquals(true, trip.allowedChangesResponse?.isChangeAllowed)
        // Without a server clock the deadline counts as passed.
        assertEquals("Driver is near", trip.getStatusText())
        trip.serverClock = clock()
        // With the clock at 940 and the deadline at 1000, 60 s remain, shown as 1 min in place of
        // the placeholder from the part before |||.
        assertEquals("Driver in 1 min", trip.getStatusText())
        assertEquals(1, trip.getWaitTimeRemaining())
        // setComment2 sets the value read back as description and makes isWaitingClient true.
        trip.setComment2("WAIT_CLIENT")
        assertTrue(trip.isWaitingClient())
        assertEquals("WAIT_CLIENT", trip.description)
    }

    @Test
    fun requestParamsKeepTheFirstPointAndSendPaymentOfTheActiveCard() {
        val trip = Gson().fromJson(json, OrderStatus::class.java).apply { serverClock = clock(paymentData = "tok") }
        // Builds accounts that differ only in status and id.
        val card = { status: String, id: Long -> PaymentAccount(id, "card", status, true, "**12") }
        // Two accounts with the BLOCKED one first; the payment info has to name id 2, the ACTIVE
        // one.
        val method = PaymentMethod(5, true, "Card", "", "", 0.0, "", "", "", "", "", "", "", listOf(card("BLOCKED", 1), card("ACTIVE", 2)),
            true, true, false, "", "card", false)
        val params = trip.toRequestParams(method).extras!!
        assertEquals(7L, params["id"])
        @Suppress("UNCHECKED_CAST")
        val route = params["route"] as List<RoutePoint?>
        // The null middle point is dropped, leaving points 11 and 12.
        assertEquals(listOf(11, 12), route.map { it?.streetId })
        assertEquals(1.5, route[0]?.location?.latitude)
        // PaymentInfo carries method id 5, account 2, kind card, and the paymentData tok given to
        // the clock.
        assertEquals(PaymentInfo(5, 2L, "card", "tok"), params["paymentInfo"])
        assertFalse(params.containsKey("carrier"))
        // With no payment method the params hold no paymentInfo.
        assertNull(trip.toRequestParams(null).extras!!["paymentInfo"])
    }

    @Test
    fun tripChangesAreSeenInItsStatusTextOnly() {
        val old = Gson().fromJson(json, OrderStatus::class.java).apply { status = "Searching" }
        // A null previous trip counts as changed.
        assertTrue(old.clone().hasChangedSince(null))
        // A change to a field other than status is not reported.
        assertFalse(old.clone().apply { carColor = "red" }.hasChangedSince(old))
        assertTrue(old.clone().apply { status = "Driver found" }.hasChangedSince(old))
        assertTrue(old.clone().apply { status = "In #minutes_to_driver_in_place# min" }.hasChangedSince(old))
    }

    @Test
    fun templateAndTripTurnIntoEachOther() {
        val trip = Gson().fromJson(json, OrderStatus::class.java)
        // toUpdateRequest builds a Template that matchesTrip then accepts against the same trip.
        val template: Template = trip.toUpdateRequest()
        assertTrue(template.matchesTrip(trip))
        val back = template.toTrip()
        assertEquals(trip.routeEx, back.routeEx)
        // The JSON sets only IsChangeAllowed, yet the trip built back from the template reports
        // isChangeAllowedMiddle true.
        assertEquals(true, back.allowedChangesResponse?.isChangeAllowedMiddle)
        // Removing the third route point makes the template stop matching.
        assertFalse(template.matchesTrip(back.apply { routeEx.removeAt(2) }))
    }
}
