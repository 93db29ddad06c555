/*
 * Turns an OrderRequest into the request map through createView(...).extras and checks how route
 * gaps, the carrier, the payment card and blank strings are mapped. It also checks that clone()
 * keeps the guid but gives the copy its own route list.
 */
package com.priravik.priravik.struct

import app.location.RouteAddressDto
import com.priravik.priravik.struct.query.PaymentInfo
import com.priravik.priravik.struct.query.RoutePoint
import model.PaymentAccount
import model.PaymentMethod
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OrderRequestTest {

    /**
     * Builds a PaymentAccount with the given id and status; its masked name ends in the id.
     */
    private fun card(id: Long, status: String) = PaymentAccount(id, "card", status, true, "**** $id")

    /**
     * The method's id, 7, becomes accountId in the request's payment info.
     */
    private fun method(vararg cards: PaymentAccount) = PaymentMethod(
        7, true, "Card", "Card", "", 0.0, "", "", "", "", "", "", "", cards.toList(),
        true, true, false, "", "Card", false,
    )

    @Test
    fun theOrderDraftBecomesTheRequestTheServerTakes() {
        val a = RouteAddressDto(id = 1, comment = "gate 2", latitude = 1.0, longitude = 2.0)
        val b = RouteAddressDto(id = 2)
        // routePoints has four slots: an empty origin, a, a gap, then b.
        val order = OrderRequest(
            carrier = Carrier(carrierId = 0),
            routePoints = mutableListOf(null, a, null, b),
            paymentMethod = method(card(5, "BLOCKED"), card(6, "ACTIVE"), card(8, "ACTIVE")),
            otherPhone = " ",
            referralOrderId = "r-1",
        )

        val map = order.createView(RuntimeEnvironment.getApplication()).extras!!

        // The origin slot stays (an empty point), later gaps go.
        @Suppress("UNCHECKED_CAST")
        val route = map["route"] as List<RoutePoint?>
        // Worked: [null, a, null, b] becomes [RoutePoint(), a, b], three entries.
        assertEquals(listOf(RoutePoint(), RoutePoint.fromRouteAddress(a), RoutePoint.fromRouteAddress(b)), route)
        // Carrier 0 is no carrier; the first active card is the binding.
        assertTrue(map.containsKey("carrier"))
        // The key exists but holds null, so Carrier(carrierId = 0) is sent as an explicit null.
        assertNull(map["carrier"])
        // Worked: card 5 is BLOCKED and skipped, card 6 is the first ACTIVE one and becomes
        // bindingId, and card 8 is never reached.
        assertEquals(PaymentInfo(accountId = 7, bindingId = 6, type = "Card"), map["paymentInfo"])
        // Blank optional strings stay out; price is always there.
        assertFalse(map.containsKey("anotherPhone"))
        assertEquals("r-1", map["refOrderId"])
        assertTrue(map.containsKey("price"))
        // comment is sent even when empty; point a's "gate 2" does not become the order comment.
        assertEquals("", map["comment"])
    }

    @Test
    fun aCloneKeepsTheGuidAndCopiesTheRoute() {
        val order = OrderRequest(routePoints = mutableListOf(RouteAddressDto(id = 1), null))
        val copy = order.clone()

        assertEquals(order.guid, copy.guid)
        // A fresh OrderRequest gets a different guid, so equal guids come only from cloning.
        assertNotEquals(order.guid, OrderRequest().guid)
        // The copied route is [an address, null], which the test expects to be invalid.
        assertFalse(copy.hasValidRoute())
        (copy.routePoints as MutableList).add(RouteAddressDto(id = 3))
        // Adding to the copy's list leaves the original at 2, so clone() copies the list instead
        // of sharing it.
        assertEquals(2, order.routePoints.size)
    }
}
