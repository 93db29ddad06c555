/*
 * Updates the map view's zoom controls using the activity's zoom-in and zoom-out buttons.
 */
package com.priravik.priravik.feature.joint_trip

import app.map.markers.invalidateZoomControls

class ZoomControlsInitializer(private val activity: JointTripInfoActivity) {
    suspend fun run() {
        // Returns without touching the buttons while the activity has no map view.
        val mapView = activity.getMapView() ?: return
        val bindingZoom = activity.getBinding().mapControls
        mapView.invalidateZoomControls(bindingZoom.zoomIn, bindingZoom.zoomOut)
    }
}
