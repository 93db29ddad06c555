package app.analytics

/**
 * Map events.
 */
interface MapEvents {

    /** Call on map fragment opened */
    fun onMapScreenShown(screen: String, zoom: Float?)

    /** Call on map fragment closed */
    fun onMapScreenClosed(screen: String, zoom: Float?)

    /** Call on map zoom changed */
    fun onMapZoomChanged(screen: String, zoom: Float?)

    /** Call on tile version changed */
    fun onMapTileVersionChanged(screen: String, zoom: Float?, tileVersion: String?)
}
