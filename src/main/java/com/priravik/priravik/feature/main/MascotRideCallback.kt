package com.priravik.priravik.feature.main

import android.graphics.drawable.Drawable
import com.priravik.priravik.struct.OrderScreenState
import g0.b_2
import l3.g_2
import x3.c_2

class MascotRideCallback(
    private val loader: g_2,
    private val secondaryLoader: g_2,
    private val activity: MainActivityV2,
    private val state: OrderScreenState,
    private val duration: Long,
    private val tripId: Long
) : c_2 {

    override fun a(result: Drawable) {
        // Failures are swallowed, including a state that is not WithMascot.
        runCatching {
            val bitmap = b_2.b(result)
            // The bar is shown even when no bitmap could be made. In that case buildTitle gets
            // null.
            MainActivityV2.progressBar(activity)?.show(
                (state as OrderScreenState.WithMascot).buildTitle(activity, bitmap),
                duration,
                TripRefreshAction(
                    activity,
                    tripId,
                    state
                )
            )
        }
    }

    override fun b(placeholder: Drawable?) {
        // do nothing
    }

    override fun c(error: Drawable?) {
        // A failed load still shows the bar, titled without an image.
        runCatching {
            MainActivityV2.progressBar(activity)?.show(
                (state as OrderScreenState.WithMascot).buildTitle(activity, null),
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
