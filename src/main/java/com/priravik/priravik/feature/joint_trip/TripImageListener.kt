/*
 * A Coil target that shows the response message in a loader for 3000 ms. It uses the loaded image
 * as the icon when conversion succeeds and no icon when loading fails. Afterwards it navigates to
 * the main screen.
 */
package com.priravik.priravik.feature.joint_trip

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import com.priravik.priravik.struct.SuccessMessageResponse
import app.trips2.NavigateData
import coil.target.Target

internal class TripImageListener internal constructor(
    private val view: JointTripInfoView,
    private val response: SuccessMessageResponse,
    private val presenter: JointTripInfoPresenterImpl
) : Target {

    override fun onSuccess(result: Drawable) {
        // runCatching drops exceptions. If toBitmap fails, nothing is shown and no navigation
        // happens.
        runCatching {
            val bitmap = result.toBitmap()
            view.showLoader(
                text = response.message,
                icon = bitmap,
                hideAfterMillis = 3000L
            ) {
                presenter.navigateInteractor.navigateTo("MAIN", NavigateData.Main())
            }
        }
    }

    override fun onError(error: Drawable?) {
        runCatching {
            // On a failed load, the same message and the same navigation are used, just without an
            // icon.
            view.showLoader(
                text = response.message,
                icon = null,
                hideAfterMillis = 3000L
            ) {
                presenter.navigateInteractor.navigateTo("MAIN", NavigateData.Main())
            }
        }
    }

    override fun onStart(placeholder: Drawable?) {

    }
}
