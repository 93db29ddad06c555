/*
 * Snapshot of camera state with an optional center and a zoom; its string form is labelled
 * CameraEvent.
 */
package app.map2

data class CameraPosition2(
    val center: MapLocation?,
    val zoom: MapZoom,
) {
    override fun toString() = "CameraEvent(center=$center, zoom=$zoom)"
}
