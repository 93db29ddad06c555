/*
 * Fills an upward-pointing triangle in one colour, with its base along the bottom edge of the
 * bounds and its apex at the top centre. The path is rebuilt on every bounds change, or built on
 * first draw if it is still missing.
 */
package app.ui2

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable

class TriangleDrawable(color: Int) : ColorDrawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var path: Path? = null

    init {
        paint.style = android.graphics.Paint.Style.FILL
        paint.color = color
    }

    @Synchronized
    private fun buildPath(bounds: Rect?) {
        if (bounds == null) {
            return
        }

        // Points are measured from 0,0, not from bounds.left or top; for 100×50 bounds they are
        // (0,50), (50,0) and (100,50).
        path = Path().apply {
            moveTo(0f, bounds.height().toFloat())
            lineTo(bounds.width() / 2f, 0f)
            lineTo(bounds.width().toFloat(), bounds.height().toFloat())
            lineTo(0f, bounds.height().toFloat())
        }
    }

    override fun draw(canvas: Canvas) {
        canvas.drawColor(Color.TRANSPARENT)

        if (path == null) {
            buildPath(bounds)
        }

        path?.let { canvas.drawPath(it, paint) }
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        buildPath(bounds)
    }
}
