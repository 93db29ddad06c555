/*
 * Reports order-panel map-mark events through the EventHandler and tags each with the current
 * order uid, which is fetched from OrderIdSupplier at send time. The newAddress flag links the
 * calls. onAddAddressClicked sets it, and the next onAddressMarkAdded reports it as is_new and
 * then clears it; onPanelClosed also clears it. So an add click followed by a mark sends is_new
 * "1", while a mark with no click before it sends "0".
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.analytics2.AnalyticsParams
import app.domain.notifications.OrderIdSupplier
import app.place.RouteAddress
import app.routepoint.RoutePoint
import java.util.Locale

class OrderPanelAnalytics(
    private val analytics: EventHandler,
    private val getOrderUidUseCase: OrderIdSupplier,
) : MapPointsAnalytics {

    private val screenName = "OrderPanelFragment"
    private var newAddress = false

    override fun onMarksShown() {
        analytics.onEvent(
            AnalyticsEvent2(
                name = "wMarks",
                params = mapOf("uid" to getOrderUidUseCase.invoke())
            )
        )
    }

    override fun onPanelClosed() {
        newAddress = false
    }

    override fun onAddAddressClicked(fromPanel: Boolean) {
        newAddress = true
        analytics.onEvent(
            AnalyticsEvent2(
                name = "bAddAddress",
                params = mapOf(
                    "screen" to screenName,
                    "type" to if (fromPanel) "panel_edit" else "widget_address",
                    "uid" to getOrderUidUseCase.invoke(),
                )
            )
        )
    }

    override fun onAddressMarkAdded(position: Int, address: RouteAddress?, allPoints: List<RoutePoint>?) {
        val requestId: String? = address?.traceResponse
        // The source enum name is lowercased with the root locale, so the output does not vary
        // with device language. A null address or source gives an empty string.
        val typeFilling: String? = address?.localSource?.name?.lowercase(Locale.ROOT)
        // A null address still sends the event, with an empty request_id and type_filling. cnt is
        // 0 when allPoints is null, so three points give "3", and the index is sent as a decimal
        // string.
        analytics.onEvent(
            AnalyticsEvent2(
                name = "sAddMarkOk",
                params = mapOf(
                    "screen" to screenName,
                    "uid" to getOrderUidUseCase.invoke(),
                    "index" to position.toString(),
                    "is_new" to if (newAddress) "1" else "0",
                    "request_id" to (requestId ?: ""),
                    "address_structure" to AnalyticsParams.pointToJson(
                        address
                    ),
                    "type_filling" to (typeFilling ?: ""),
                    "cnt" to (allPoints?.size ?: 0).toString(),
                )
            )
        )
        // Clearing the flag here makes is_new apply to one mark only.
        newAddress = false
    }
}
