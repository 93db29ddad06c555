/*
 * Turns order-edit item selections into analytics. The "close" key logs bOrderCancelBack, and the
 * "0" key logs bOrderCEdite with the ride status and current connectivity. Other keys log nothing.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.linkitems.KeyValue
import app.ride.model.OrderStatus
import connectivity.ConnectivityObserver

class OrderEditTracker(
    private val analytics: EventHandler,
    private val connectivityObserver: ConnectivityObserver,
) : ItemClickTracker {

    override fun onItemSelected(item: KeyValue, ride: OrderStatus?) {
        when {
            // A null ride still sends the event, with an empty uid.
            CLOSE_KEY == item.key -> {
                analytics.onEvent(
                    AnalyticsEvent2(
                        "bOrderCancelBack",
                        mapOf("uid" to (ride?.uid ?: "")),
                    ),
                )
            }

            "0" == item.key -> {
                val st = ride?.status.orEmpty()
                // Connectivity is read at click time and sent as "1" when connected and "0"
                // otherwise.
                val net = if (connectivityObserver.isConnected().value) "1" else "0"

                analytics.onEvent(
                    AnalyticsEvent2(
                        "bOrderCEdite",
                        mapOf(
                            "st" to st,
                            "net" to net,
                            "uid" to (ride?.uid ?: ""),
                        ),
                    ),
                )
            }
        }
    }

    companion object {
        private const val CLOSE_KEY = "close"
    }
}
