/*
 * Keeps only the OrderStatus entries from a nullable list. A null list gives null, and other item
 * types are dropped.
 */
package app.order.util

import com.priravik.priravik.struct.TypedTripItem
import app.ride.model.OrderStatus

fun List<TypedTripItem>?.filterOrders(): List<OrderStatus>? {
    return this?.mapNotNull {
        runCatching {
            it as? OrderStatus
        }.getOrNull()
    }
}
