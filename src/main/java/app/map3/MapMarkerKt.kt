/*
 * Adds icon markers through a configuring lambda and removes them by exact tag or by tag prefix,
 * each through one overlay command.
 */
package app.map3

import app.map.command.MapOverlayCommand
import app.map2.MapLocation
import app.map2.MapView2

fun MapView2.addMarker(
    tag: String,
    location: MapLocation,
    block: MapMarkerBuilder.() -> Unit
) {
    val builder = MapMarkerBuilder(
        tag = tag,
        location = location
    ).apply(block)

    // If the block never set an icon factory, build yields null and no command is sent, so the
    // call does nothing and raises no error.
    builder.build()?.let {
        drawOverlay(MapOverlayCommand.DrawIconMarker(it))
    }
}

fun MapView2.removeMarker(tag: String) {
    drawOverlay(MapOverlayCommand.RemoveIconMarker(tag = tag))
}

fun MapView2.removeMarkersByPrefix(prefix: String) {
    drawOverlay(MapOverlayCommand.RemoveIconMarkersByPrefix(prefix))
}
