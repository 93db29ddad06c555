/*
 * Declares a class holding an event handler and an order id supplier.
 */
package app.analytics

import analytics2.EventHandler
import app.domain.notifications.OrderIdSupplier

class OrderTracker(
    private val analytics: EventHandler,
    private val orderUidProvider: OrderIdSupplier
) : AnalyticsTag
