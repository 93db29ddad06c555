/*
 * Checks ActiveOrderScreenState.retryDelay for three order states, and for a tariff whose route
 * meta asks for a point the route does not have.
 */
package com.priravik.priravik.struct

import app.location.RouteAddressDto
import app.ride.model.OrderStatus
import app.routepoint.BrariTixMeta
import app.routepoint.PointMeta
import app.routepoint.RouteMeta
import com.priravik.priravik.struct.OrderScreenState.ActiveOrderScreenState
import org.junit.Assert.assertEquals
import org.junit.Test

class OrderScreenStateTest {

    @Test
    fun theActiveOrderIsPolledSoonerWithoutADriverAndNotAtAllWithoutAnId() {
        // Each call makes a new list, so no two states share a mutable route.
        fun route() = mutableListOf<RouteAddressDto?>(RouteAddressDto(id = 1, comment = "gate"), RouteAddressDto(id = 2))

        // Worked: no id gives 0, an id with no trip gives 1500, and a DRIVER_SET trip raises it to
        // 4000.
        assertEquals(0L, ActiveOrderScreenState(order = OrderRequest(routePoints = route())).retryDelay)
        assertEquals(1500L, ActiveOrderScreenState(order = OrderRequest(id = 5, routePoints = route())).retryDelay)
        assertEquals(4000L, ActiveOrderScreenState(
            order = OrderRequest(id = 5, routePoints = route()),
            trip = OrderStatus(statusCode = "DRIVER_SET"),
        ).retryDelay)
    }

    @Test
    fun aMeetPointPastTheEnteredRouteCountsAsEmpty() {
        val tariff = Tariff(routeMeta = RouteMeta(mutableListOf(PointMeta(), PointMeta(meetHint = "Gate", brariTixMeta = BrariTixMeta(isSetNeeded = true)))))
        val order = OrderRequest(id = 5, tariffs = listOf(tariff), routePoints = mutableListOf(RouteAddressDto(id = 1, comment = "gate")))

        // With id 5 and no trip the delay would be 1500 as above. Here the second point meta needs
        // setting but the route has only one entry, and the test expects 0.
        assertEquals(0L, ActiveOrderScreenState(order = order).retryDelay)
    }
}
