/*
 * Dims and disables the zoom-out or zoom-in button when the map is at its minimum or maximum zoom,
 * and re-enables it otherwise. A wrapper object offers the same call with the map passed as a
 * parameter.
 */
package app.map.markers

import android.view.View
import app.map2.MapView2

suspend fun MapView2.invalidateZoomControls(
    zoomIn: View,
    zoomOut: View
){
    // Returns without changing either button when no data source or zoom info is available.
    val mapZoomInfo = awaitDataSource()?.zoom ?: return

    if (mapZoomInfo.zoom == mapZoomInfo.minZoom){
        if (zoomOut.isEnabled){
            zoomOut.alpha = 0.5f
            zoomOut.isEnabled = false
        }
    } else {
        zoomOut.alpha = 0.9f
        zoomOut.isEnabled = true
    }

    if (mapZoomInfo.zoom == mapZoomInfo.maxZoom){
        if (zoomIn.isEnabled){
            zoomIn.alpha = 0.5f
            zoomIn.isEnabled = false
        }
    } else {
        zoomIn.alpha = 0.9f
        zoomIn.isEnabled = true
    }
}

/** The same check as its callers name it: `ZoomControls.invalidateZoomControls(mapView, zoomIn, zoomOut)`. */
object ZoomControls {
    suspend fun invalidateZoomControls(mapView: MapView2, zoomIn: View, zoomOut: View) = mapView.invalidateZoomControls(zoomIn, zoomOut)
}
