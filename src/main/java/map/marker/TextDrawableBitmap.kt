/*
 * Draws a drawable stretched over a new bitmap and centres the text on top of it. When the text is
 * null or empty, it hands off to DrawableBitmap for the plain image. A null drawable or an error
 * gives null without logging.
 */
package map.marker

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import app.map2.TileBitmapSource

class TextDrawableBitmap(
    private val drawable: Drawable?,
    private val text: String?,
    private val textColor: Int
) : TileBitmapSource {

    override fun createBitmap(height: Int, width: Int): Bitmap? {
        return try {
            drawable?.let { _drawable ->
                if (!text.isNullOrEmpty()) {
                    val bitmap = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888)
                    val clusterCanvas = Canvas(bitmap)
                    _drawable.setBounds(0, 0, clusterCanvas.width, clusterCanvas.height)
                    _drawable.draw(clusterCanvas)
                    val textPaint = Paint()
                    textPaint.color = textColor
                    textPaint.textSize = clusterCanvas.height / 2f
                    textPaint.textAlign = Paint.Align.CENTER
                    textPaint.isAntiAlias = true
                    textPaint.isDither = true
                    textPaint.isFilterBitmap = true
                    val x = clusterCanvas.width / 2f
                    // The text height is half the bitmap height. The baseline sits below the
                    // centre by half of ascent plus descent, which centres the glyphs vertically:
                    // with height 100, ascent -46 and descent 12, the baseline is 50 + 17 = 67.
                    val y = (clusterCanvas.height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f)
                    clusterCanvas.drawText(text, x, y, textPaint)
                    bitmap
                } else {
                    DrawableBitmap(
                        _drawable
                    ).createBitmap(height, width)
                }
            }
        } catch (t: Throwable) {
            null
        }
    }

}
