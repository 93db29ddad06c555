/*
 * Builds a time label bitmap from a time and a unit, in the primary and secondary time-label
 * colours, using AvatarBitmaps.createTitleBitmap sized to the larger requested dimension.
 */
package map.marker

import android.content.Context
import android.graphics.Bitmap
import androidx.core.content.ContextCompat
import app.logging3.logSevereError
import app.map2.TileBitmapSource
import app.ui.graphics.AvatarBitmaps
import colors.ChatColors

class TimeLabelBitmap(
    private val context: Context,
    private val time: String?,
    private val timeUnit: String?
) : TileBitmapSource {

    override fun createBitmap(height: Int, width: Int): Bitmap? {
        return try {
            // Returns null when either part is blank, so AddressMarkerBitmap uses its default
            // circle instead. Errors are logged and also give null.
            if (time.isNullOrBlank() || timeUnit.isNullOrBlank()) {
                null
            } else {
                AvatarBitmaps.createTitleBitmap(
                    maxOf(height, width),
                    ContextCompat.getColor(context, ChatColors.timeLabelPrimary),
                    ContextCompat.getColor(context, ChatColors.timeLabelSecondary),
                    time,
                    timeUnit
                )
            }
        } catch (t: Throwable) {
            logSevereError(t)
            null
        }

    }

}
