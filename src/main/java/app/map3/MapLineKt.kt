/*
 * Turns tagged line requests into overlay commands: addLine and removeLine use the dash-line
 * commands, while updateLine and clearLine use the solid-line commands.
 */
package app.map3

import app.map.command.MapOverlayCommand
import app.map2.MapView2

fun MapView2.addLine(
    tag: String,
    block: MapLineBuilder.() -> Unit
) {
    // The builder is seeded with the tag, which is read-only, so the block can change every
    // property except the tag.
    val builder = MapLineBuilder(tag).apply(block)
    val line = builder.build()

    drawOverlay(MapOverlayCommand.DrawDashLine(line))
}

fun MapView2.updateLine(
    tag: String,
    block: MapLineBuilder.() -> Unit
) {
    val builder = MapLineBuilder(tag).apply(block)
    val line = builder.build()

    drawOverlay(MapOverlayCommand.DrawSolidLine(line))
}

fun MapView2.removeLine(
    tag: String
) {
    drawOverlay(
        MapOverlayCommand.RemoveDashLine(tag)
    )
}

fun MapView2.clearLine(
    tag: String
) {
    drawOverlay(
        MapOverlayCommand.RemoveSolidLine(tag)
    )
}
