package com.priravik.priravik.feature.joint_trip

import zoom.invalidateZoomControls

class ZoomControlsRefresher(private val activity: JointTripInfoActivity) {
    suspend fun run() {
        // Same work as ZoomControlsInitializer; nothing happens without a map view.
        val mapView = activity.getMapView() ?: return
        val zoomControls = activity.getBinding().zoomButtons
        invalidateZoomControls(mapView, zoomControls.zoomIn, zoomControls.zoomOut)
    }
}
