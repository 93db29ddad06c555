/*
 * Forwards the presenter's current vehicle plate number to onLoaded, with a bitmap when a drawable
 * arrives and with null when loading fails.
 */
package com.priravik.priravik.feature.joint_trip

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import app.ride.model.Plate
import l3.g_2
import x3.c_2

internal class TripImageLoadCallback internal constructor(
    private val imageLoader: g_2,
    private val secondaryImageLoader: g_2,
    private val onLoaded: (Plate?, Bitmap?) -> Unit,
    private val presenter: JointTripInfoPresenterImpl
) : c_2 {

    override fun a(result: Drawable) {
        // Exceptions from toBitmap or onLoaded are dropped. If toBitmap throws, onLoaded is never
        // called.
        kotlin.runCatching {
            val bitmap = result.toBitmap()
            onLoaded(
                presenter.tripInfo?.details?.vehicle?.plateNumber,
                bitmap
            )
        }
    }

    override fun c(error: Drawable?) {
        kotlin.runCatching {
            onLoaded(
                presenter.tripInfo?.details?.vehicle?.plateNumber,
                null
            )
        }
    }

    override fun b(placeholder: Drawable?) {

    }
}
