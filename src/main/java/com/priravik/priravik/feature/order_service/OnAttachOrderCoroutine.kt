/*
 * Reports a changed service route point to analytics and then replaces the point at the same index
 * in the route view model, both under one fixed screen name.
 */
package com.priravik.priravik.feature.order_service

import com.priravik.priravik.struct.ServiceRoutePoint

internal class OnAttachOrderCoroutine(
    private val fragment: OrderServiceFragment,
    private val pointIndex: Int,
    private val routePoint: ServiceRoutePoint
) {
    suspend operator fun invoke() {
        fragment.analytics.onServiceRoutePointChanged(
            pointIndex,
            routePoint,
            "OrderServiceFragment"
        )
        fragment.routeViewModel.replaceRoutePoint(
            pointIndex,
            routePoint
        )
    }
}
