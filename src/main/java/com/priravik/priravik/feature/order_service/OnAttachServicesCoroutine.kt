/*
 * Applies an address picked for one route point. It logs the choice to one of two analytics sinks
 * and then updates the route view model and the order presenter. It also updates the edit-route
 * panel when the child fragment manager holds one under the "edit_route" tag.
 */
package com.priravik.priravik.feature.order_service

import com.priravik.priravik.feature.route.EditRoutePanel
import app.place.RouteAddress

internal class OnAttachServicesCoroutine(
    private val fragment: OrderServiceFragment,
    private val pointIndex: Int,
    private val address: RouteAddress
) {
    suspend operator fun invoke() {
        val addresses = fragment.orderPresenter
            .createOrderDataProvider().orderItems

        val isFirstPointOfAuto = pointIndex == 0
        // With two order items, indexes 0 and 1 qualify, and with three items whose last has null
        // pointData, the same holds; otherwise only index 0 does, via the line above.
        val isIntermediatePointOfAuto = pointIndex <= 1 && (addresses.size == 2 || addresses.size == 3 && addresses.last().pointData == null)

        if (isFirstPointOfAuto || isIntermediatePointOfAuto) {
            fragment.analytics.onAddressChanged(
                pointIndex,
                address,
                "OrderServiceFragment"
            )
        } else {
            fragment.serviceAnalytics.onPointSelected(
                pointIndex,
                address,
                addresses
            )
        }

        fragment.routeViewModel.setRoutePoint(
            pointIndex,
            address
        )
        fragment.orderPresenter
            .onRoutePointChanged(pointIndex, address)
        (fragment.childFragmentManager.findFragmentByTag("edit_route") as? EditRoutePanel)
            ?.updatePoint(pointIndex, address)
    }
}
