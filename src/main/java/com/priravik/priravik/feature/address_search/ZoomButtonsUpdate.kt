/*
 * Refreshes the zoom-in and zoom-out controls against the activity's map view. When mapView is
 * null at call time, it does nothing.
 */
package com.priravik.priravik.feature.address_search

import databinding.ContentBinding
import app.map.markers.invalidateZoomControls

internal class ZoomButtonsUpdate(
    private val activity : AddressSearchActivity,
    private val contentBinding: ContentBinding
) {
    internal suspend fun run() {
        activity.mapView?.let { mapView ->
            mapView.invalidateZoomControls(
                zoomIn = contentBinding.zoomIn,
                zoomOut = contentBinding.zoomOut,
            )
        }
    }
}
