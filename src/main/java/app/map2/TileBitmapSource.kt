/*
 * Supplies Bitmaps of a requested size, height before width; a null result means none.
 */
package app.map2

import android.graphics.Bitmap

interface TileBitmapSource {
    fun createBitmap(height: Int, width: Int): Bitmap?
}
