/*
 * Defines the camera instructions as a closed set of immutable data classes, so a consumer can
 * match them exhaustively in a when expression and compare them by value. Every variant carries a
 * nullable duration in milliseconds and an isSkippable flag.
 */
package app.map.command

import android.graphics.RectF
import app.map2.MapLocation
import app.map2.MapLocationBox

sealed interface MapCommand {
    data class SetCenter(
        val location: MapLocation,
        val zoom: Float? = null,
        val durationMilliseconds: Long? = null,
        val isSkippable: Boolean = false,
    ) : MapCommand
    data class ZoomIn(val durationMilliseconds: Long?, val isSkippable: Boolean): MapCommand
    data class ZoomOut(val durationMilliseconds: Long?, val isSkippable: Boolean): MapCommand
    data class ZoomToRect(
        val durationMilliseconds: Long?,
        val bounds: RectF,
        val isSkippable: Boolean
    ) : MapCommand
    data class ZoomBox(
        val box: MapLocationBox,
        val durationMilliseconds: Long? = null,
        val isSkippable: Boolean = false,
    ) : MapCommand

    data class ZoomTo(val durationMilliseconds: Long?, val zoomLevel: Float, val isSkippable: Boolean) : MapCommand
    data class SetPadding(
        val left: Int? = null,
        val top: Int? = null,
        val right: Int? = null,
        val bottom: Int? = null,
        val durationMilliseconds: Long? = null,
        val isSkippable: Boolean = false,
    ) : MapCommand
}
