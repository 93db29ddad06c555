/*
 * Updates the map view's zoom controls again through the activity's zoom-in and zoom-out buttons.
 */
package com.priravik.priravik.feature.joint_trip

import app.map.markers.invalidateZoomControls

class ZoomControlsRefresher(private val activity: JointTripInfoActivity) {
    suspend fun run() {
        // A missing map view ends the call before the binding is read.
        val mapView = activity.getMapView() ?: return
        val zoomControls = activity.getBinding().mapControls
        mapView.invalidateZoomControls(zoomControls.zoomIn, zoomControls.zoomOut)
    }
}
