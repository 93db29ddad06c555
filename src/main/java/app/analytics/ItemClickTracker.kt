/*
 * Reports a selected key-value item together with an optional order status.
 */
package app.analytics

import app.linkitems.KeyValue
import app.ride.model.OrderStatus

interface ItemClickTracker {
    fun onItemSelected(item: KeyValue, ride: OrderStatus?)
}
