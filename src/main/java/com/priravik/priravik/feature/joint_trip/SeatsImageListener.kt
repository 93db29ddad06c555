package com.priravik.priravik.feature.joint_trip

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import com.priravik.priravik.struct.SuccessMessageResponse
import l3.g_2
import app.trips2.NavigateData
import x3.c_2

/**
 * Handles the outcome of an image load by showing the response message, then showing the selected
 * seats and going to the main screen.
 */
class SeatsImageListener internal constructor(
    private val imageLoader: g_2,
    private val secondaryImageLoader: g_2,
    private val view: JointTripView,
    private val response: SuccessMessageResponse,
    private val seatsCount: Int,
    private val presenter: JointTripInfoPresenterImpl
) : c_2 {

    override fun a(result: Drawable) {
        // runCatching swallows any exception, including one from toBitmap, so the message and the
        // navigation are then skipped without notice.
        runCatching {
            val bitmap = result.toBitmap()
            view.showLoading(
                text = response.message,
                icon = bitmap,
                hideAfterMillis = 3000L
            ) {
                // This runs after the message hides, 3000 ms later, so the seats are shown just
                // before leaving.
                view.showSeatsSelected(seatsCount)
                presenter.navigateInteractor.navigate("MAIN", NavigateData.MainNavigateData())
            }
        }
    }

    override fun c(error: Drawable?) {
        runCatching {
            // Same flow, but with no icon.
            view.showLoading(
                text = response.message,
                icon = null,
                hideAfterMillis = 3000L
            ) {
                view.showSeatsSelected(seatsCount)
                presenter.navigateInteractor.navigate("MAIN", NavigateData.MainNavigateData())
            }
        }
    }

    override fun b(placeholder: Drawable?) {

    }
}
