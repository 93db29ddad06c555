package com.priravik.priravik.feature.joint_trip

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import com.priravik.priravik.struct.SuccessMessageResponse
import l3.g_2
import app.trips2.NavigateData
import x3.c_2

internal class TripImageListener internal constructor(
    private val imageLoader: g_2,
    private val secondaryImageLoader: g_2,
    private val view: JointTripView,
    private val response: SuccessMessageResponse,
    private val presenter: JointTripInfoPresenterImpl
) : c_2 {

    override fun a(result: Drawable) {
        // Any exception, including one from toBitmap, is swallowed, so neither the message nor the
        // navigation happens.
        runCatching {
            val bitmap = result.toBitmap()
            view.showLoading(
                text = response.message,
                icon = bitmap,
                hideAfterMillis = 3000L
            ) {
                // Unlike SeatsImageListener, this goes to the main screen without showing the
                // selected seats.
                presenter.navigateInteractor.navigate("MAIN", NavigateData.MainNavigateData())
            }
        }
    }

    override fun c(error: Drawable?) {
        runCatching {
            // Shows the same 3000 ms message with no icon, then navigates the same way.
            view.showLoading(
                text = response.message,
                icon = null,
                hideAfterMillis = 3000L
            ) {
                presenter.navigateInteractor.navigate("MAIN", NavigateData.MainNavigateData())
            }
        }
    }

    override fun b(placeholder: Drawable?) {

    }
}
