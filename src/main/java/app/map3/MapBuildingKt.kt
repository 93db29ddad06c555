/*
 * Adds a building by sending one draw-building command through the view's drawOverlay.
 */
package app.map3

import app.map.command.MapOverlayCommand
import app.map2.MapView2

fun MapView2.addBuilding(
    mapBuilding: MapBuilding
) {
    drawOverlay(
        MapOverlayCommand.DrawMapBuilding(mapBuilding)
    )
}
