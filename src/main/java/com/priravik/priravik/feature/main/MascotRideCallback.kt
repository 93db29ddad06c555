/*
 * A Coil target that, when the mascot image load finishes, shows a result on the activity's
 * progress bar. The result has a title built from the ActiveOrderScreenState, the given duration,
 * and a TripRefreshAction for this trip. A successful load builds the title with the loaded bitmap
 * and a failed load builds it with null, so the result appears either way.
 */
package com.priravik.priravik.feature.main

import android.graphics.drawable.Drawable
import com.priravik.priravik.struct.OrderScreenState
import androidx.core.graphics.drawable.toBitmap
import coil.ImageLoader
import coil.target.Target

class MascotRideCallback(
    private val loader: ImageLoader,
    private val secondaryLoader: ImageLoader,
    private val activity: MainActivityV2,
    private val state: OrderScreenState,
    private val duration: Long,
    private val tripId: Long
) : Target {

    override fun onSuccess(result: Drawable) {
        // Failures are swallowed, including a state that is not an ActiveOrderScreenState.
        runCatching {
            val bitmap = result.toBitmap()
            // If the progress bar is null nothing is shown, and a null title becomes an empty
            // string so showResult still runs.
            MainActivityV2.progressBar(activity)?.showResult(
                (state as OrderScreenState.ActiveOrderScreenState).buildTitle(activity, bitmap) ?: "",
                duration,
                TripRefreshAction(
                    activity,
                    tripId,
                    state
                )
            )
        }
    }

    override fun onStart(placeholder: Drawable?) {
        // do nothing
    }

    /**
     * A failed load still shows the same result, with the title built without a bitmap.
     */
    override fun onError(error: Drawable?) {
        runCatching {
            MainActivityV2.progressBar(activity)?.showResult(
                (state as OrderScreenState.ActiveOrderScreenState).buildTitle(activity, null) ?: "",
                duration,
                TripRefreshAction(
                    activity,
                    tripId,
                    state
                )
            )
        }
    }
}
