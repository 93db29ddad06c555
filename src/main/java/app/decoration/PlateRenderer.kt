/*
 * Builds a new bitmap from a plate image by copying it, scaling it by a factor, and adding equal
 * transparent padding above and below. Each painting piece of the plate is then drawn as bold text
 * with the plate font, using the piece's colour, size and x/y position. The size and position are
 * multiplied by the scale and the density bucket. Arabic symbols get a smaller font and a slightly
 * larger offset when the feature flag is on.
 */
package app.decoration

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.TypedValue
import app.applinks.AppUtils
import app.ride.model.Plate
import util.FeatureFlags
import fonts.FontResources

object PlateRenderer {
    @JvmStatic
    fun renderPlate(context: Context, bitmap: Bitmap?, plate: Plate): Bitmap? {
        // Uses the system font scale, so the plate grows with the user's text-size setting, with
        // 12 dp of padding.
        return drawPlate(context, bitmap, 12, plate, context.resources.configuration.fontScale)
    }

    fun drawPlate(context: Context, bitmap: Bitmap?, padding: Int, plate: Plate, scale: Float): Bitmap? {
        // A missing source image yields no plate rather than an empty canvas.
        if (bitmap == null) {
            return null
        }
        // Copying gives a mutable ARGB_8888 bitmap, so the caller's bitmap is never scaled or
        // drawn on.
        var newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        if (scale != 1.0f) {
            // For example, 200x100 at scale 1.3 becomes 260x130.
            newBitmap = Bitmap.createScaledBitmap(newBitmap,
                    (newBitmap.width * scale).toInt(), (newBitmap.height * scale).toInt(), true)
        }
        // Padding is converted from dp to pixels and then scaled. At density 2 and scale 1.3, 12
        // dp gives 31.2 px, so the result above is 130 + 31 * 2 = 192 px tall.
        val paddingScaled = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding.toFloat(), context.resources.displayMetrics) * scale
        val result = Bitmap.createBitmap(newBitmap.width, newBitmap.height + paddingScaled.toInt() * 2, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        canvas.drawBitmap(newBitmap, 0f, paddingScaled, paint)
        (plate.paintingPieces ?: listOf()).forEach {
            // The flag must be on and the symbols must contain Arabic text.
            val rtlArabicSymbols = FeatureFlags.isArabicPlateLayoutEnabled() && AppUtils.hasArabicText(it.symbols ?: "")
            val mNumberPaint = Paint()
            mNumberPaint.style = Paint.Style.FILL
            // Without a colour the paint keeps its default; a string Color.parseColor can't read
            // throws IllegalArgumentException.
            it.color?.let { color ->
                mNumberPaint.color = Color.parseColor(color)
            }
            // A missing fontSize gives size 0, so that piece draws nothing visible.
            mNumberPaint.textSize =
                    ((it.fontSize ?: 0) * scale * (if (rtlArabicSymbols) 0.8f else 1f) * AppUtils.getDensityBucket()).toFloat()
            mNumberPaint.isAntiAlias = true
            mNumberPaint.isDither = true
            mNumberPaint.typeface = Typeface.create(context.resources.getFont(FontResources.plateFont), Typeface.BOLD)

            val rect = Rect()
            canvas.getClipBounds(rect)
            val recFDenom = RectF(rect)
            recFDenom.right = mNumberPaint.measureText(it.symbols ?: "", 0, (it.symbols ?: "").length)
            recFDenom.bottom = mNumberPaint.descent() - mNumberPaint.ascent()
            val arabicIndent = if (rtlArabicSymbols) 1.05f else 1.0f
            // The 1.05 factor scales both x and y for Arabic pieces. For example, x = 10 at scale
            // 1 becomes 10.5 times the density bucket.
            recFDenom.left = ((it.x ?: 0) * scale * arabicIndent * AppUtils.getDensityBucket()).toFloat()
            recFDenom.top = ((it.y ?: 0) * scale * arabicIndent * AppUtils.getDensityBucket()).toFloat()
            // Subtracting the (negative) ascent turns top into a baseline, so y marks the glyph's
            // top edge; adding the padding keeps it aligned with the shifted image.
            canvas.drawText(it.symbols ?: "", recFDenom.left, recFDenom.top - mNumberPaint.ascent() + paddingScaled, mNumberPaint)
        }
        return result
    }
}
