// Stands in for the MapLibre map's drawing (see StateMapView): a plain picture of the stand-in map's state, so a
// screen's picture shows what its map holds. No tiles: a light ground, then the lines, the circles and the
// markers' own icons, placed around the camera's centre at its zoom inside the map's padding, a degree of latitude as
// long as one of longitude (as the stand-in's camera zooms to a box).
package mapstandin

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import app.map2.MapLocation
import app.map3.MapIconMarker
import app.map3.MapLine
import kotlin.math.max
import kotlin.math.pow

class StateMapPicture(context: Context, private val map: StateMapView) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(GROUND)
        val center = map.center ?: return
        val density = resources.displayMetrics.density
        // Pixels a degree at this zoom (256-dp tiles).
        val scale = 256.0 * 2.0.pow(map.zoom.zoom.toDouble()) / 360.0 * density
        val cx = (map.padding[0] + width - map.padding[2]) / 2f
        val cy = (map.padding[1] + height - map.padding[3]) / 2f
        fun x(l: MapLocation) = (cx + (l.longitude - center.longitude) * scale).toFloat()
        fun y(l: MapLocation) = (cy - (l.latitude - center.latitude) * scale).toFloat()

        fun line(l: MapLine, dashed: Boolean) {
            if (l.points.size < 2) return
            val path = Path().apply {
                moveTo(x(l.points[0]), y(l.points[0]))
                l.points.drop(1).forEach { lineTo(x(it), y(it)) }
            }
            paint.reset()
            paint.isAntiAlias = true
            paint.style = Paint.Style.STROKE
            paint.color = l.color
            paint.strokeWidth = max(l.widthPx.toFloat(), 3 * density)
            if (dashed) paint.pathEffect = DashPathEffect(floatArrayOf(6 * density, 4 * density), 0f)
            canvas.drawPath(path, paint)
        }
        map.solidLines.values.sortedBy { it.level }.forEach { line(it, false) }
        map.dashLines.values.sortedBy { it.level }.forEach { line(it, true) }

        map.circles.values.forEach {
            paint.reset()
            paint.isAntiAlias = true
            paint.color = it.color
            paint.style = if (it.isFilled) Paint.Style.FILL else Paint.Style.STROKE
            paint.strokeWidth = max(it.strokePx.toFloat(), density)
            canvas.drawCircle(x(it.location), y(it.location), it.radiusPx, paint)
        }

        map.markers.values.filter { it.minZoom <= map.zoom.zoom }.sortedBy { it.level }.forEach { marker ->
            val icon = runCatching { marker.iconFactory.createBitmap(marker.heightPx, marker.widthPx) }.getOrNull() ?: return@forEach
            val left = x(marker.location) - icon.width / 2f
            val top = if (marker.anchor == MapIconMarker.Anchor.Bottom) y(marker.location) - icon.height else y(marker.location) - icon.height / 2f
            canvas.drawBitmap(icon, left, top, null)
        }
    }

    private companion object {
        const val GROUND = 0xFFE8EDE4.toInt()
    }
}
