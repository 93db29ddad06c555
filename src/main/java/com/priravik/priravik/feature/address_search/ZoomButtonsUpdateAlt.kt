/*
 * Updates the zoom-in and zoom-out buttons from the activity's map view through
 * invalidateZoomControls. If mapView is null at call time, it skips the update.
 */
package com.priravik.priravik.feature.address_search

import databinding.ContentBinding
import app.map.markers.invalidateZoomControls

internal class ZoomButtonsUpdateAlt(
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
