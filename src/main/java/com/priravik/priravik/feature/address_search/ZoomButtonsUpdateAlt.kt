package com.priravik.priravik.feature.address_search

import databinding.ContentBinding
import app.map.markers.ZoomControls

internal class ZoomButtonsUpdateAlt(
    private val activity : AddressSearchActivity,
    private val contentBinding: ContentBinding
) {
    internal suspend fun run() {
        // Does the same as ZoomButtonsUpdate and is skipped when there is no map view.
        activity.mapView?.let { mapView ->
            ZoomControls.invalidateZoomControls(
                mapView = mapView,
                zoomIn = contentBinding.zoomIn,
                zoomOut = contentBinding.zoomOut,
            )
        }
    }
}
