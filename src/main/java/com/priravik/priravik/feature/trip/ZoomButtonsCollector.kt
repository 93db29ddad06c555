/*
 * Refreshes the zoom-in and zoom-out buttons against the current map, and does nothing when no map
 * is available.
 */
package com.priravik.priravik.feature.trip

import app.map.markers.invalidateZoomControls

@Suppress("FunctionName")
internal suspend fun zoomButtonsCollector(activity: TripActivity) {
    activity.getGoogleMap()?.let { map ->
        map.invalidateZoomControls(activity.binding.footerInfoBinding.zoomIn, activity.binding.footerInfoBinding.zoomOut)
    }
}
