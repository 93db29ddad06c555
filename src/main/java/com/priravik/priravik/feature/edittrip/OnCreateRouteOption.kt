package com.priravik.priravik.feature.edittrip

import com.priravik.priravik.struct.ServiceRoutePoint

internal class OnCreateRouteOption(
    private val activity: EditTripActivity,
    private val index: Int,
    private val point: ServiceRoutePoint,
) {
    /**
     * Forwards both index and point to the panel controller.
     */
    suspend operator fun invoke() { activity.routeViewModel.setServicePoint(index, point) }
}
