/*
 * Renders an address map marker as a bitmap: a rounded pill that holds a time circle, a title and
 * a subtitle, combined with a marker icon. createBitmap builds the circle through TimeLabelBitmap
 * and falls back to the supplied default when that returns null. It then passes the circle to
 * drawLabelBitmap and joins the result with the icon through AvatarBitmaps.stackBitmaps. The
 * requested height and width are ignored; the size comes from text measurements and fixed dp
 * minimums. An exception at either stage is logged and gives a null result.
 */
package map.marker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.logging3.logSevereError
import app.map2.TileBitmapSource
import app.ui.dpToPxInt
import app.ui.graphics.AvatarBitmaps
import app.ui.resolveThemeAttr
import app.ui.spToPx
import attrs.AttrIds
import colors.ChatColors
import fonts.FontResources
import icons.IconResources
import kotlin.math.max

class AddressMarkerBitmap(
    private val context: Context,
    private val time: String?,
    private val timeUnit: String?,
    private val addressTitle: String,
    private val addressSubtitle: String,
    private val defaultTimeBitmap: Bitmap?
) : TileBitmapSource {
    override fun createBitmap(height: Int, width: Int): Bitmap? {
        return try {
            // The time circle is requested at 36 dp square, the same circle width that
            // drawLabelBitmap reserves for it.
            var addressBitmap = drawLabelBitmap(
                context,
                TimeLabelBitmap(context, time, timeUnit).createBitmap(
                    context.dpToPxInt(36),
                    context.dpToPxInt(36)
                ) ?: defaultTimeBitmap,
                ContextCompat.getColor(context, ChatColors.markerBackground),
                addressTitle,
                context.resolveThemeAttr(AttrIds.titleTextColor),
                addressSubtitle,
                context.resolveThemeAttr(AttrIds.subtitleTextColor)
            )
            // The marker icon is turned into a bitmap from its drawable resource using the current
            // theme, then combined with the finished label.
            addressBitmap = AvatarBitmaps.stackBitmaps(
                addressBitmap,
                AvatarBitmaps.drawableToBitmap(
                    ResourcesCompat.getDrawable(
                        context.resources, 
                        IconResources.addressMarkerIcon, 
                        context.theme
                    )
                )
            )
            addressBitmap
        } catch (t: Throwable) {
            logSevereError(t)
            null
        }
    }

    /**
     * Draws the pill label and returns a new bitmap, or returns null after logging a failure. It
     * takes ownership of startCircleBitmap.
     */
    private fun drawLabelBitmap(
        context: Context,
        startCircleBitmap: Bitmap?,
        containerColor: Int,
        titleText: String,
        titleColor: Int,
        subTitleText: String,
        subTitleColor: Int
    ): Bitmap? {
        return try {
            val minimumWidthDp = 130
            val minimumHeightDp = 40
            val minimumCircleWidthDp = 36
            val cornerRadiusDp = 24
            val textBlockHorizontalWeight = 1
            val spaceBetweenCircleAndTextMultiplier = 2
            // This is the vertical room left around the circle at minimum height: 40 - 36 = 4 dp.
            val space = minimumHeightDp - minimumCircleWidthDp

            // Convert to actual pixel values
            val minimumWidthPx = context.dpToPxInt(minimumWidthDp)
            val minimumHeightPx = context.dpToPxInt(minimumHeightDp)
            val minimumCircleWidthPx = context.dpToPxInt(minimumCircleWidthDp)
            val cornerRadiusPx = context.dpToPxInt(cornerRadiusDp)
            // Half of that room, 2 dp, insets the circle from the top and left edges.
            val avatarPaddingPx = context.dpToPxInt(space / spaceBetweenCircleAndTextMultiplier)
            val avatarMarginPx = context.dpToPxInt(textBlockHorizontalWeight * 6)

            // Setup paints - Paint obtains characteristics for text
            val titleTextSize = context.spToPx(12)
            // The subtitle is larger than the title (14 sp against 12 sp) and is drawn bold.
            val subTextSize = context.spToPx(14)
            val textContainerPadding = context.dpToPxInt(4)
            val space4dp = context.dpToPxInt(4)
            val backgroundPaint = Paint().apply {
                isAntiAlias = true
                color = containerColor
                style = Paint.Style.FILL
            }

            val avatarPaint = Paint().apply {
                isAntiAlias = true
                isFilterBitmap = true
                isDither = true
            }

            val titleTextPaint = Paint().apply {
                isAntiAlias = true
                color = titleColor
                typeface = Typeface.create(ResourcesCompat.getFont(context, FontResources.markerFont), Typeface.NORMAL)
                textAlign = Paint.Align.LEFT
                textSize = titleTextSize.toFloat()
            }
            val titleTextBounds = Rect()
            // The bounds of an empty string are empty, so a missing title or subtitle adds no
            // width or height.
            titleTextPaint.getTextBounds(titleText, 0, titleText.length, titleTextBounds)

            val subTextPaint = Paint().apply {
                isAntiAlias = true
                color = subTitleColor
                typeface =
                    Typeface.create(ResourcesCompat.getFont(context, FontResources.markerFont), Typeface.BOLD)
                textAlign = Paint.Align.LEFT
                textSize = subTextSize.toFloat()
            }
            val subTextBounds = Rect()
            subTextPaint.getTextBounds(subTitleText, 0, subTitleText.length, subTextBounds)

            // Calculate target bitmap dimensions
            // Put around padding
            val textAreaWidthMax = max(titleTextBounds.width(), subTextBounds.width())
            // Counting in dp with an 80 dp text block: 2×4 + 36 + 80 + 6×2 = 136. That is above
            // the 130 minimum, so the label is 136 wide and leaves 10 dp after the text.
            val neededWidth = avatarPaddingPx * 4 + minimumCircleWidthPx + textAreaWidthMax + avatarMarginPx * 2
            // Height adds 4 dp of padding twice, the 2 dp inset twice, both text heights and a 4
            // dp gap. With 9 and 11 dp of text this gives 8 + 4 + 9 + 4 + 11 = 36, so the 40 dp
            // minimum applies.
            val neededHeight = textContainerPadding * 2 + avatarPaddingPx * 2 + titleTextBounds.height() + space4dp + subTextBounds.height()
            val bitmapHeight = max(minimumHeightPx, neededHeight)
            val bitmapWidth = max(minimumWidthPx, neededWidth)

            val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            // Start with completely transparent background
            canvas.drawARGB(Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT)

            // Draw the background
            canvas
                .drawRoundRect(
                    RectF(
                        0F,
                        0F,
                        bitmapWidth.toFloat(),
                        bitmapHeight.toFloat()
                    ),
                    cornerRadiusPx.toFloat(),
                    cornerRadiusPx.toFloat(),
                    backgroundPaint
                )

            // Draw the avatar
            startCircleBitmap?.let {
                // The circle stays at the 2 dp top-left inset and is not moved to the centre when
                // tall text makes the label higher than 40 dp.
                canvas.drawBitmap(startCircleBitmap, avatarPaddingPx.toFloat(), avatarPaddingPx.toFloat(), avatarPaint)
                // The bitmap is recycled right after it is drawn, so the caller must not use the
                // bitmap it passed in afterwards.
                startCircleBitmap.recycle()
            }

            // Draw title text
            if (titleText.isNotEmpty()) {
                // Text starts to the right of the circle at 2×2 + 36 + 6 = 46 dp. The title
                // baseline sits at the 4 dp padding plus the title's measured height.
                canvas.drawText(
                    titleText,
                    (avatarPaddingPx * 2 + minimumCircleWidthPx + avatarMarginPx).toFloat(),
                    (textContainerPadding + titleTextBounds.height()).toFloat(),
                    titleTextPaint
                )
            }

            // Draw subtitle text
            if (subTitleText.isNotEmpty()) {
                // The subtitle baseline adds the 2 dp inset, the title height and a 4 dp gap, then
                // the subtitle's own height.
                canvas.drawText(
                    subTitleText,
                    (avatarPaddingPx * 2 + minimumCircleWidthPx + avatarMarginPx).toFloat(),
                    (avatarPaddingPx + textContainerPadding + titleTextBounds.height() + space4dp + subTextBounds.height()).toFloat(),
                    subTextPaint
                )
            }

            // Copy into a new bitmap of the same size
            val newWidth = bitmap.width
            val newHeight = bitmap.height
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false)
            // Only the copy is returned; the drawing bitmap is released at once.
            bitmap.recycle()
            scaledBitmap
        } catch (t: Throwable) {
            logSevereError(t)
            null
        }
    }
}
