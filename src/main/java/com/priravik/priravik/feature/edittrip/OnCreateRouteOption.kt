package com.priravik.priravik.feature.edittrip

import com.priravik.priravik.struct.ServiceRoutePoint

private class OnCreateRouteOption(
    private val activity: EditTripActivity,
    private val index: Int,
    private val point: ServiceRoutePoint,
) {
    /**
     * Forwards both index and point to the panel controller for removal.
     */
    suspend operator fun invoke() { activity.routePanelController.removeRoutePoint(index, point) }
}
