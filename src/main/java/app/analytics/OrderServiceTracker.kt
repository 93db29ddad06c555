/*
 * Turns option and route-address callbacks from the order screen into analytics events, each
 * tagged with the order uid read fresh from getOrderUid. addressFlowActive links the calls:
 * onPanelClosed sets it, onDismiss clears it, and onPointSelected reports it as is_new and then
 * clears it.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.analytics2.AnalyticsParams
import app.domain.notifications.OrderIdSupplier
import app.place.RouteAddress
import app.routepoint.RoutePoint
import com.priravik.priravik.struct.Option

class OrderServiceTracker(
    private val analytics: EventHandler,
    private val getOrderUid: OrderIdSupplier
) : OptionListener {

    private val screenName = "OrderServiceFragment"
    private var addressFlowActive = false

    override fun onOptionSelected(option: Option?) {
        // st is "0" when the option or its value is null or blank, else "1"; id uses toString, so
        // a null option sends the text "null".
        analytics.onEvent(
            AnalyticsEvent2(
                "cChangeOption", mapOf(
                    "st" to (if (option?.value.isNullOrBlank()) "0" else "1"),
                    "id" to option?.id.toString(),
                    "uid" to getOrderUid.invoke()
                )
            )
        )
    }

    override fun onDismiss() {
        addressFlowActive = false
    }

    override fun onPanelClosed(fromPanel: Boolean) {
        addressFlowActive = true
        analytics.onEvent(
            AnalyticsEvent2(
                "bAddAddress", mapOf(
                    "screen" to screenName,
                    "type" to (if (fromPanel) "panel_edit" else "widget_address"),
                    "uid" to getOrderUid.invoke()
                )
            )
        )

    }

    override fun onPointSelected(position: Int, address: RouteAddress?, allPoints: List<RoutePoint>?) {
        // index is the position as text; cnt counts allPoints, 0 when null, so three points send
        // "3"; type_filling is the lowercased localSource name.
        analytics.onEvent(
            AnalyticsEvent2(
                "sAddMarkOk", mapOf(
                    "screen" to screenName,
                    "uid" to getOrderUid.invoke(),
                    "index" to position.toString(),
                    "is_new" to (if (addressFlowActive) "1" else "0"),
                    "request_id" to (address?.traceResponse ?: ""),
                    "address_structure" to AnalyticsParams.pointToJson(address),
                    "type_filling" to (address?.localSource?.name?.lowercase() ?: ""),
                    "cnt" to (allPoints?.count() ?: 0).toString()
                )
            )
        )
        // Cleared after logging, so a second selection with no onPanelClosed in between reports
        // is_new "0".
        addressFlowActive = false
    }

}
