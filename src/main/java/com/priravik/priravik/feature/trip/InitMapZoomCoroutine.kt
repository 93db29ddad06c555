/*
 * Refreshes the footer zoom-in and zoom-out buttons against the activity's map view, and does
 * nothing when getMapView returns null.
 */
package com.priravik.priravik.feature.trip

import app.map.markers.ZoomControls

internal suspend fun initMapZoomCoroutine(activity: TripActivity) {
	val mapView = TripActivity.getMapView(activity) ?: return
	ZoomControls.invalidateZoomControls(mapView,
		TripActivity.getBinding(activity).footerInfoBinding.zoomIn,
		TripActivity.getBinding(activity).footerInfoBinding.zoomOut
	)
}
