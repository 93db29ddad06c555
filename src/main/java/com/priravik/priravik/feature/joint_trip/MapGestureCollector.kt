/*
 * Sends each gesture event from the activity's map view to a MapEventHandler, suspending while it
 * collects.
 */
package com.priravik.priravik.feature.joint_trip

import kotlinx.coroutines.flow.collectLatest

class MapGestureCollector(private val activity: JointTripInfoActivity) {
    private val handler = MapEventHandler(activity)

    suspend fun collect() {
        // Without a map view, or without a gesture flow, nothing is collected.
        val mapView = activity.getMapView() ?: return
        mapView.gestureEvents?.collectLatest { event -> handler.handle(event) }
    }
}
