/*
 * Geometry helpers for the map: findClosest picks the tile whose outline passes nearest a point,
 * measured in projected coordinates, and the other functions convert between the app's location
 * types and MapLibre's LatLng, LatLngBounds and rectangle corners.
 */
package app.map4

import android.graphics.PointF
import android.graphics.RectF
import app.map2.MapLocation
import app.map2.MapLocationBox
import app.map2.TileObject
import app.map2.toProjected
import geo.GeoMath
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds

/**
 * Returns (null, null) when the list is empty or no tile has coordinates; a single-point tile
 * yields one zero-length segment, so its distance is to that point.
 */
fun List<TileObject>.findClosest(point: MapLocation): Pair<TileObject?, Double?> {
    val projectedPoint = point.toProjected()
    var minDistance: Double? = null
    var closestTile: TileObject? = null

    this.forEach { obj ->
        // Close the outline so the edge back to the first coordinate is checked too
        val closedCoords = (obj.coordinates + obj.coordinates.firstOrNull()).filterNotNull()
        closedCoords.windowed(2).forEach { window ->
            val a = window.getOrNull(0)?.toProjected() ?: return@forEach
            val b = window.getOrNull(1)?.toProjected() ?: window.getOrNull(0)?.toProjected() ?: return@forEach
            val dist = GeoMath.distanceToSegment(projectedPoint,a, b)
            // Strict comparison means that on equal distances the earlier tile in the list is
            // kept.
            if (minDistance == null || minDistance!! > dist) {
                minDistance = dist
                closestTile = obj
            }
        }
    }
    return Pair(closestTile, minDistance)
}

fun RectF.corners(): List<PointF> = listOf(
    PointF(left, top),
    PointF(right, top),
    PointF(right, bottom),
    PointF(left, bottom),
)

fun MapLocation.toLatLng(): LatLng = LatLng(latitude,longitude)
fun LatLng.toPoint(): MapLocation = MapLocation(latitude,longitude)

/**
 * The builder spans both corners whichever order they come in.
 */
fun MapLocationBox.toLatLngBounds(): LatLngBounds = LatLngBounds.Builder()
    .include(topLeft.toLatLng())
    .include(bottomRight.toLatLng())
    .build()
