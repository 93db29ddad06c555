/*
 * A Coil target for the seat-booking result. Whether the image loads or fails, it shows the
 * response message in a loader for 3000 ms. The callback passed to the loader then reports the new
 * seat count and navigates to the main screen.
 */
package com.priravik.priravik.feature.joint_trip

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import com.priravik.priravik.struct.SuccessMessageResponse
import app.trips2.NavigateData
import coil.target.Target

class SeatsImageListener internal constructor(
    private val view: JointTripInfoView,
    private val response: SuccessMessageResponse,
    private val seatsCount: Int,
    private val presenter: JointTripInfoPresenterImpl
) : Target {

    override fun onSuccess(result: Drawable) {
        // Any exception is discarded. If toBitmap throws, showLoader is never called, so the seat
        // count is not reported and no navigation happens.
        runCatching {
            val bitmap = result.toBitmap()
            view.showLoader(
                text = response.message,
                icon = bitmap,
                hideAfterMillis = 3000L
            ) {
                // The seat count is reported before the navigation call.
                view.onSeatsCountChanged(seatsCount)
                presenter.navigateInteractor.navigateTo("MAIN", NavigateData.Main())
            }
        }
    }

    override fun onError(error: Drawable?) {
        runCatching {
            // A failed image still shows the message and runs the same callback, just without an
            // icon.
            view.showLoader(
                text = response.message,
                icon = null,
                hideAfterMillis = 3000L
            ) {
                view.onSeatsCountChanged(seatsCount)
                presenter.navigateInteractor.navigateTo("MAIN", NavigateData.Main())
            }
        }
    }

    /**
     * Nothing is done when loading starts.
     */
    override fun onStart(placeholder: Drawable?) {

    }
}
