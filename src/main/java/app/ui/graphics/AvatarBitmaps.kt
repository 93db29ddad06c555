/*
 * Renders small bitmaps for avatars and markers: a round badge with text and an optional corner
 * icon, a circle with a fitted title, a circle behind a mascot, an icon overlapping a number
 * plate, a coloured rectangle with text, and two bitmaps stacked vertically. Each is drawn with
 * Canvas on new ARGB_8888 bitmaps. drawableToBitmap turns resources into bitmaps, and
 * contrastTextColor picks black or white text from background luminance. Most builders wrap their
 * work in runCatching and return null on failure, some logging it.
 */
package app.ui.graphics

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextPaint
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import app.logging3.logSevereError
import app.ui.dpToPxInt
import app.ui.spToPx
import fonts.FontResources
import icons.IconResources
import kotlin.math.abs
import kotlin.math.max

object AvatarBitmaps {
    
    /**
     * Builds a size-dp square holding a filled circle, text centred on it in textSize sp and, if
     * drawIcon is set, a 16 dp icon in the lower-right corner.
     */
    @JvmStatic
    fun createBadgeBitmap(size: Int, color: Int, textColor: Int, text: String, textSize: Int, drawIcon: Boolean, context: Context): Bitmap {

        val iSize = context.dpToPxInt(size)

        val dotRect = RectF(0f, 0f, iSize.toFloat(), iSize.toFloat())
        val src = Bitmap.createBitmap(iSize, iSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(src)
        val paint = Paint()

        paint.color = color
        canvas.drawOval(dotRect, paint)

        if (drawIcon) {
            // If the icon cannot be loaded or scaled, the error is logged and the badge is still
            // returned without it.
            runCatching {
                val drawable = (ContextCompat.getDrawable(context, IconResources.ICON) as? BitmapDrawable)!!
                val bitmap = drawable.bitmap
                val iconSize = context.dpToPxInt(16)
                val scale = Bitmap.createScaledBitmap(bitmap!!, iconSize, iconSize, true)
                val drawable2 = BitmapDrawable(context.resources, scale)
                // Icon sits in the bottom-right corner of the badge
                drawable2.setBounds(iSize - drawable2.intrinsicWidth, iSize - drawable2.intrinsicHeight, iSize, iSize)
                drawable2.draw(canvas)
            }.onFailure { AvatarBitmaps.logSevereError(it) }
        }

        val textPaint = TextPaint()

        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = context.spToPx(textSize).toFloat()
        // A textColor of 0 picks black or white from the badge colour's luminance, so a dark badge
        // gets white text.
        textPaint.color = if (textColor == 0) { Color.parseColor(colorToHex(color)) } else { textColor }

        val realTextHeight = textPaint.descent() - textPaint.ascent()
        val bounds = dotRect

        // Centres the ascent-to-descent box on the circle: ascent -30 and descent 8 give a height
        // of 38 and an adjustY of 19 - 8 = 11, so the glyphs span centerY - 19 to centerY + 19.
        val adjustY = (0.5f * realTextHeight) - textPaint.descent()

        canvas.drawText(text, bounds.centerX(), bounds.centerY() + adjustY, textPaint)

        return src
        
    }
    
    /**
     * Returns a BitmapDrawable's bitmap directly and null for null. Any other drawable is painted
     * onto a new bitmap of its intrinsic size.
     */
    fun drawableToBitmap(drawable: Drawable?): Bitmap? {

        when (drawable) {
            is BitmapDrawable -> {
                return drawable.bitmap
            }
            null -> {
                return null
            }
        }

        // A drawable without an intrinsic size reports -1, which makes createBitmap throw. The
        // callers shown run this method inside runCatching.
        val bmp = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)

        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        return bmp

    }
    
    // Shrinks the text size until the text fits into maxWidth, never going below minTextSizePx
    private fun fitTextSize(text: String, paint: TextPaint, maxWidth: Float, minTextSizePx: Float) {

        var count = paint.breakText(text, true, maxWidth, null)

        // Shrinks the caller's paint by 1 px per pass until breakText counts every character. For
        // example, size 45 with a minimum of 22.5 steps down 44, 43 … 23, then 22 is raised to
        // 22.5 and the loop stops, even if the text still overflows.
        while (text.length > count && paint.textSize > minTextSizePx) {

            paint.textSize = paint.textSize - 1

            if (paint.textSize < minTextSizePx) {
                paint.textSize = minTextSizePx
            }

            count = paint.breakText(text, true, maxWidth, null)

        }

    }

    /**
     * Draws a circle filling a sizePx square, with the title centred and a smaller subtitle below.
     * Text still too wide at half size is cut and ends in "..". Null text draws nothing, and any
     * failure is logged and gives null.
     */
    fun createTitleBitmap(sizePx: Int, circleColor: Int, textColor: Int, title: String?, subtitle: String?): Bitmap? {

        return runCatching {

            var mTitle = title ?: ""
            var mSubTitle = subtitle ?: ""

            val src = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(src)

            val circlePaint = Paint()
            circlePaint.isAntiAlias = true
            circlePaint.color = circleColor

            val mainPaint = TextPaint()
            mainPaint.isAntiAlias = true
            mainPaint.color = textColor
            mainPaint.textAlign = Paint.Align.CENTER
            mainPaint.textSize = 0.45f * sizePx

            val subPaint = TextPaint()
            subPaint.isAntiAlias = true
            subPaint.color = textColor
            subPaint.textAlign = Paint.Align.CENTER
            subPaint.textSize = mainPaint.textSize * 0.7f

            // For sizePx 100, the title starts at 45 px and the subtitle at 31.5 px. Both must fit
            // a 75 px band and may shrink to 22.5 px and 15.75 px.
            val margin = 0.75f * sizePx
            val minTextSize = mainPaint.textSize / 2f

            fitTextSize(mTitle, mainPaint, margin, minTextSize)
            fitTextSize(mSubTitle, subPaint, margin, subPaint.textSize / 2f)

            // A second breakText at the final size decides how many characters are kept before the
            // two dots.
            val mTitleCount = mainPaint.breakText(mTitle, true, margin, null)

            if (mTitle.length > mTitleCount) { mTitle = "${mTitle.substring(0, mTitleCount)}.." }

            val mSubTitleCount = subPaint.breakText(mSubTitle, true, margin, null)

            if (mSubTitle.length > mSubTitleCount) { mSubTitle = "${mSubTitle.substring(0, mSubTitleCount)}.." }

            canvas.drawARGB(0, 0, 0, 0)
            canvas.drawCircle(sizePx/2f, sizePx/2f, sizePx/2f, circlePaint)

            // The title's baseline is the circle's centre, and the subtitle's baseline is one
            // subtitle size lower.
            if (mTitle.isNotEmpty()) {
                canvas.drawText(mTitle, sizePx/2f, sizePx/2f, mainPaint)
            }

            if (mSubTitle.isNotEmpty()) {
                canvas.drawText(mSubTitle, sizePx/2f, (sizePx/2f) + subPaint.textSize, subPaint)
            }

            Bitmap.createScaledBitmap(src, sizePx, sizePx, false).apply { src.recycle() }

        }.onFailure { AvatarBitmaps.logSevereError(it) }.getOrNull()

    }
    
    /**
     * Draws the mascot drawable, scaled to the whole square, over a circle of backgroundColor. A
     * null context or a failed image load leaves just the circle; only outer failures are logged
     * and give null.
     */
    fun createMascotBitmap(context: Context?, sizePx: Int, mascotResId: Int, backgroundColor: Int): Bitmap? {

        return runCatching {

            val src = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(src)

            val circlePaint = Paint()
            circlePaint.isAntiAlias = true
            circlePaint.color = backgroundColor

            val paint = Paint()
            paint.isAntiAlias = true
            paint.isFilterBitmap = true
            paint.isDither = true

            canvas.drawARGB(0, 0, 0, 0)
            canvas.drawCircle(sizePx/2f, sizePx/2f, sizePx/2f, circlePaint)

            context?.runCatching {

                drawableToBitmap(ResourcesCompat.getDrawable(resources, mascotResId, theme))?.let {
                    Bitmap.createScaledBitmap(it, sizePx, sizePx, false)
                }

            }?.getOrNull()?.let { bitmap ->
                canvas.drawBitmap(bitmap, 0f, 0f, paint)
            }

            src

        }.onFailure { AvatarBitmaps.logSevereError(it) }.getOrNull()

    }
    
    /**
     * Builds a marker: the tariff icon at 32 dp square, overlapping the left end of a rounded
     * plate showing carNumber in bold 21 sp text. Any failure gives null without logging,
     * including a font that cannot be loaded.
     */
    fun createPlateBitmap(context: Context, tariffIconResId: Int, carNumber: String, carNumberTextColor: Int, carNumberBackgroundColor: Int): Bitmap? {

        return runCatching {

            val iconSize = context.dpToPxInt(32)
            val carNumberTextSize = context.spToPx(21)

            val src = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(src)

            canvas.drawARGB(0, 0, 0, 0)

            // A missing icon is ignored, leaving that area transparent while the plate is still
            // drawn.
            runCatching {

                val bitmap = drawableToBitmap(ResourcesCompat.getDrawable(context.resources, tariffIconResId, context.theme))

                if (bitmap != null) {

                    val scaled = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, false)

                    val paint = Paint()
                    paint.isAntiAlias = true
                    paint.isFilterBitmap = true
                    paint.isDither = true

                    canvas.drawBitmap(scaled, 0f, 0f, paint)

                }

            }

            val cornerRadius = context.dpToPxInt(12)
            val carNumberHorizontalSpacing = context.dpToPxInt(20)

            val cardPadding = context.dpToPxInt(12)

            val carNumberPaint = Paint()
            carNumberPaint.isAntiAlias = true
            carNumberPaint.color = carNumberTextColor
            carNumberPaint.typeface = Typeface.create(context.resources.getFont(FontResources.FONT), Typeface.BOLD)
            carNumberPaint.textAlign = Paint.Align.LEFT
            carNumberPaint.textSize = carNumberTextSize.toFloat()

            val rectBounds = Rect()
            carNumberPaint.getTextBounds(carNumber, 0, carNumber.length, rectBounds)

            // The plate is as tall as the icon and as wide as the text plus 20 dp of left spacing,
            // where the text starts, plus 12 dp of right padding.
            val carNumberBitmapWidth = rectBounds.width() + carNumberHorizontalSpacing + cardPadding
            val carNumberBitmap = Bitmap.createBitmap(carNumberBitmapWidth, iconSize, Bitmap.Config.ARGB_8888)
            val carNumberCanvas = Canvas(carNumberBitmap)

            carNumberCanvas.drawARGB(0, 0, 0, 0)

            val rect = RectF(0f, 0f, carNumberBitmap.width.toFloat(), carNumberBitmap.height.toFloat())

            val rectPaint = Paint()
            rectPaint.isAntiAlias = true
            rectPaint.color = carNumberBackgroundColor

            carNumberCanvas.drawRoundRect(rect, cornerRadius.toFloat(), cornerRadius.toFloat(), rectPaint)
            // Centres the text's measured bounds vertically, less 1 px: with a 96 px icon and 45
            // px high text, the baseline is at 25.5 + 45 - 1 = 69.5.
            carNumberCanvas.drawText(carNumber, carNumberHorizontalSpacing.toFloat(), (abs(iconSize - rectBounds.height()) / 2.0f) + rectBounds.height() - 1, carNumberPaint)

            // The plate starts under the middle of the icon, the icon is drawn on top of it
            val stackedBitmap = Bitmap.createBitmap((src.width / 2) + carNumberBitmap.width, iconSize, Bitmap.Config.ARGB_8888)
            val stackedCanvas = Canvas(stackedBitmap)

            val stackedPaint = Paint()
            stackedPaint.isAntiAlias = true
            stackedPaint.isFilterBitmap = true
            stackedPaint.isDither = true

            stackedCanvas.drawARGB(0, 0, 0, 0)
            // The plate is drawn first, from the icon's midpoint, and the icon is drawn over it,
            // so the total width is half the icon plus the plate.
            stackedCanvas.drawBitmap(carNumberBitmap, src.width / 2f, 0f, stackedPaint)
            stackedCanvas.drawBitmap(src, 0f, 0f, stackedPaint)

            stackedBitmap

        }.getOrNull()

    }
    
    /**
     * Returns the contrasting text colour rather than the hex itself. The alpha byte is masked
     * off, so any alpha with RGB 336699 becomes "#336699", which yields "#FFFFFF".
     */
    fun colorToHex(color: Int): String {
        val hex = String.format("#%06X", 0xFFFFFF and color)
        return contrastTextColor(hex)
    }
    
    fun contrastTextColor(color: String): String {

        return runCatching {
            // Luminance of 0.5 or more counts as light and gets black text; a parse failure falls
            // back to white.
            if (ColorUtils.calculateLuminance(Color.parseColor(color)) >= 0.5) "#000000" else "#FFFFFF"
        }.getOrElse { "#ffffff" }

    }
    
    /**
     * Loads resId, mutates it so the tint stays off other drawables from that resource, and tints
     * it with colorResId. Returns null for a null context or a missing drawable.
     */
    fun getTintedDrawable(context: Context?, resId: Int, colorResId: Int): Drawable? {
        if (context == null) {
            return null
        }
        val drawable = ContextCompat.getDrawable(context, resId)
        if (drawable != null) {
            val mutable = drawable.mutate()
            return if (mutable != null) {
                DrawableCompat.setTint(
                    mutable,
                    ContextCompat.getColor(context, colorResId)
                )
                mutable
            } else {
                null
            }
        }
        return null
    }
    
    /**
     * Stacks topBitmap above bottomBitmap, making the result as wide as the wider and as tall as
     * both, with the narrower one centred. A lone non-null input is returned as is. When both are
     * given, both are recycled and unusable afterwards; failures are logged and give null.
     */
    fun stackBitmaps(topBitmap: Bitmap?, bottomBitmap: Bitmap?): Bitmap? {

        return runCatching {

            when {

                (topBitmap == null) && (bottomBitmap == null) -> {
                    null
                }

                (topBitmap != null) && (bottomBitmap == null) -> {
                    topBitmap
                }

                (topBitmap == null) && (bottomBitmap != null) -> {
                    bottomBitmap
                }

                else -> {

                    val width = max(topBitmap!!.width, bottomBitmap!!.width)
                    val height = topBitmap.height + bottomBitmap.height

                    val src = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

                    with(Canvas(src)) {

                        if (topBitmap.width >= bottomBitmap.width) {
                            drawBitmap(topBitmap, 0f, 0f, null)
                            // For example, a top of 100x40 and a bottom of 60x20 give 100x60, with
                            // the bottom at x = 50 - 30 = 20 and y = 40. An odd narrower width is
                            // halved with integer division, shifting it up to half a pixel right.
                            drawBitmap(bottomBitmap, 0f + (topBitmap.width / 2f) - (bottomBitmap.width / 2), topBitmap.height.toFloat(), null)
                        } else {
                            drawBitmap(topBitmap, 0f + (bottomBitmap.width / 2f) - (topBitmap.width / 2), 0f, null)
                            drawBitmap(bottomBitmap, 0f, topBitmap.height.toFloat(), null)
                        }

                        topBitmap.recycle()
                        bottomBitmap.recycle()

                        Bitmap.createScaledBitmap(src, width, height, false).apply { src.recycle() }

                    }

                }

            }

        }.onFailure { AvatarBitmaps.logSevereError(it) }.getOrNull()

    }
    
    /**
     * Gives null unless every argument is present and text and backgroundColor are non-empty.
     * Otherwise it fills the area with backgroundColor, or white if unparseable, and draws text in
     * the contrasting colour; failures give null without logging.
     */
    fun createTextBitmap(context: Context?, backgroundColor: String?, text: String?, textSizePx: Int?, widthPx: Int?, heightPx: Int?): Bitmap? = if (
        (context != null) &&
        !backgroundColor.isNullOrEmpty() &&
        !text.isNullOrEmpty() &&
        (textSizePx != null) &&
        (widthPx != null) &&
        (heightPx != null)
    ) {

        runCatching {

            val bitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            val rectPaint = Paint().also { paint ->
                paint.color = runCatching { Color.parseColor(backgroundColor) }.getOrNull() ?: Color.WHITE
                paint.style = Paint.Style.FILL
                paint.isAntiAlias = true
                paint.isDither = true
            }

            canvas.drawPaint(rectPaint)

            val centerX = widthPx.toFloat() / 2f
            val centerY = heightPx.toFloat() / 2f

            val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).also { paint ->
                paint.color = runCatching { Color.parseColor(contrastTextColor(backgroundColor)) }.getOrNull() ?: Color.BLACK
                paint.textSize = textSizePx.toFloat()
                paint.isAntiAlias = true
                paint.isDither = true
                paint.textAlign = Paint.Align.CENTER
            }

            // centerY serves as the baseline, so the glyphs sit above the vertical middle.
            canvas.drawText(text, centerX, centerY, textPaint)

            bitmap

        }.getOrNull()

    } else {
        null
    }
    
}
