package com.priravik.priravik.struct

import app.location.RouteAddressDto
import app.ride.model.OrderStatus
import com.priravik.priravik.struct.OrderScreenState.ActiveOrderScreenState
import org.junit.Assert.assertEquals
import org.junit.Test

class OrderScreenStateTest {

    @Test
    fun theActiveOrderIsPolledSoonerWithoutADriverAndNotAtAllWithoutAnId() {
        fun route() = mutableListOf<RouteAddressDto?>(RouteAddressDto(id = 1, comment = "gate"), RouteAddressDto(id = 2))

        assertEquals(0L, ActiveOrderScreenState(order = OrderRequest(routePoints = route())).retryDelay)
        assertEquals(1500L, ActiveOrderScreenState(order = OrderRequest(id = 5, routePoints = route())).retryDelay)
        assertEquals(4000L, ActiveOrderScreenState(
            order = OrderRequest(id = 5, routePoints = route()),
            trip = OrderStatus(statusCode = "DRIVER_SET"),
        ).retryDelay)
    }
}
