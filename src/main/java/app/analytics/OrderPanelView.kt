/*
 * Contract for an order list panel: refreshing, showing or clearing orders, opening details, map
 * or support, retrying and cancelling.
 */
package app.analytics

import android.content.Context
import app.ride.model.OrderStatus

interface OrderPanelView {

    fun refresh()

    fun openMap(context: Context)

    fun clearOrders()

    fun openSupport(context: Context)

    fun showOrderItems(values: List<OrderStatus>?)

    fun showOrderDetails(orderId: Long?)

    fun retryLoad()

    fun cancelOrder(orderId: Long?)

}
