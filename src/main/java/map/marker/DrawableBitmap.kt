/*
 * Turns a drawable into an image by stretching it over a new ARGB_8888 bitmap of the requested
 * size. A null drawable or a thrown error gives null, and nothing is logged.
 */
package map.marker

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import app.map2.TileBitmapSource

class DrawableBitmap(
    private val drawable: Drawable?
) : TileBitmapSource {

    override fun createBitmap(height: Int, width: Int): Bitmap? {
        return try {
            drawable?.let { _drawable ->
                val bitmap = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888)
                val marginCanvas = Canvas(bitmap)
                _drawable.setBounds(0,0, marginCanvas.width, marginCanvas.height)
                _drawable.draw(marginCanvas)
                bitmap
            }
        } catch (t: Throwable) {
            null
        }
    }

}
