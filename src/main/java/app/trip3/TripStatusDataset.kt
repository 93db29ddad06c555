/*
 * Bundles the data a trip status display takes: a function that builds the status text from a
 * Context and an optional Bitmap, several strings, an animation flag and the driver-search
 * progress.
 */
package app.trip3

import android.content.Context
import android.graphics.Bitmap
import android.text.SpannableString

data class TripStatusDataset(
    val getStatus: (Context, Bitmap?) -> SpannableString,
    val isAnimateStatus: Boolean,
    val date: String,
    val plateNumberUrl: String,
    val driverPhotoPreviewUrl: String,
    val driverEvp: String,
    val searchDriverProgress: SearchDriverProgress
) {
    /** The status's renderer under the name the plate picture's loader reads it by. */
    val statusRenderer: (Context, Bitmap?) -> SpannableString get() = getStatus

    /**
     * Only isVisible must be given; overrideStatusResId, progress and max each default to 0 when a
     * caller omits them.
     */
    data class SearchDriverProgress (val isVisible: Boolean,
                                     val overrideStatusResId: Int = 0,
                                     val progress: Int = 0,
                                     val max: Int = 0
    )
}
