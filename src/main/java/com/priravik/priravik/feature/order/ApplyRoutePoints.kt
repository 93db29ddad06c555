/*
 * Pushes addresses picked for a route into the route and order view models, logging one analytics
 * event per applied address or service point.
 */
package com.priravik.priravik.feature.order

import com.priravik.priravik.feature.route.EditRoutePanel
import com.priravik.priravik.struct.ServiceRoutePoint
import app.place.RouteAddress
import app.routepoint.RoutePoint

suspend fun applyRoutePoints(fragment: OrderPanelFragment, address: RouteAddress?, useTypeValue: Boolean, typeValue: Int, points: List<RoutePoint>, secondAddress: RouteAddress?, servicePoint: ServiceRoutePoint?) {
    if (address != null) {
        // When useTypeValue is false, the address goes to point type 0 and typeValue is ignored.
        val type =
            if (useTypeValue) typeValue else 0
        // Type 0 always logs an address change and type 2 or more always logs an added mark. Type
        // 1 logs a change only with exactly 2 points, or 3 points whose first has null pointData.
        // For example, type 1 with 4 points logs a mark.
        if (type != 0 && (type > 1 || (points.size != 2 && (points.size != 3 || points.first()
                .pointData != null)))
        ) {
            fragment.panelAnalytics.onAddressMarkAdded(type, address, points)
        } else {
            fragment.analytics?.onAddressChanged(type, address, "OrderPanelFragment")
        }
        fragment.routeViewModel.setRoutePoint(type, address)
        fragment.orderViewModel.onRoutePointChanged(type, address)

        val editRouteFragment: EditRoutePanel? =
            fragment.childFragmentManager.findFragmentByTag("edit_route") as? EditRoutePanel
        // The edit-route panel is updated only when it is attached under the "edit_route" tag, so
        // it shows the same point as the view models.
        editRouteFragment?.updatePoint(type, address)
    }
    // Both later branches use index 1 whatever the type. If both are given, setRoutePoint runs
    // first and replaceRoutePoint runs after it.
    if (secondAddress != null) {
        fragment.analytics?.onAddressChanged(
            1,
            secondAddress,
            "OrderPanelFragment"
        )
        fragment.routeViewModel.setRoutePoint(1, secondAddress)
        fragment.orderViewModel.onRoutePointChanged(1, secondAddress)
    }
    if (servicePoint != null) {
        fragment.analytics?.onServiceRoutePointChanged(
            1,
            servicePoint,
            "OrderPanelFragment"
        )
        fragment.routeViewModel.replaceRoutePoint(
            1,
            servicePoint
        )
    }
}
