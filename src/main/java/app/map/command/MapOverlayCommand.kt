/*
 * Describes adding and removing map overlays as a closed set of value commands. Draw variants wrap
 * a whole overlay object, while removals name their target by a string tag, or by a tag prefix for
 * icon markers, so overlays can be taken off by key alone.
 */
package app.map.command

import app.map3.MapBuilding
import app.map3.MapCircleMarker
import app.map3.MapCurrentLocationMarker
import app.map3.MapIconMarker
import app.map3.MapLine

sealed interface MapOverlayCommand {
    data class DrawMapBuilding(
        val building: MapBuilding
    ) : MapOverlayCommand

    data class DrawIconMarker(
        val marker: MapIconMarker
    ) : MapOverlayCommand

    data class RemoveIconMarker(
        val tag: String
    ) : MapOverlayCommand

    data class RemoveIconMarkersByPrefix(
        val prefix: String
    ) : MapOverlayCommand

    data class DrawCircleMarker(
        val marker: MapCircleMarker
    ) : MapOverlayCommand

    data class RemoveCircleMarker(
        val tag: String
    ) : MapOverlayCommand

    /**
     * No command in this interface removes a current-location marker or a building.
     */
    data class DrawCurrentLocationMarker(
        val marker: MapCurrentLocationMarker
    ) : MapOverlayCommand

    /**
     * Solid and dash lines share the MapLine payload, so the command type alone tells the two
     * stroke styles apart.
     */
    data class DrawSolidLine(
        val line: MapLine
    ) : MapOverlayCommand

    data class RemoveSolidLine(
        val tag: String
    ) : MapOverlayCommand

    data class DrawDashLine(
        val line: MapLine
    ) : MapOverlayCommand

    data class RemoveDashLine(
        val tag: String
    ) : MapOverlayCommand
}
