package com.priravik.priravik.feature.main

import android.graphics.drawable.Drawable
import com.priravik.priravik.struct.OrderScreenState
import g0.b_2
import l3.g_2
import x3.c_2

class MascotImageCallback(
    private val loader: g_2,
    private val secondaryLoader: g_2,
    private val activity: MainActivityV2,
    private val state: OrderScreenState
) : c_2 {

    override fun a(result: Drawable) {
        // Any failure is swallowed, including a state that is not WithMascot, so this callback
        // never throws.
        runCatching {
            val bitmap = b_2.b(result)
            if (bitmap != null) {
                MainActivityV2.progressBar(activity)?.setMascotBitmap(bitmap)
            } else {
                // Falls back to the bundled mascot resource, if any
                (state as OrderScreenState.WithMascot).mascotImage?.resourceId?.takeIf { it != 0 }?.let {
                    MainActivityV2.progressBar(activity)?.setMascotResource(it)
                }
            }
        }
    }

    override fun b(placeholder: Drawable?) {
        // do nothing
    }

    override fun c(error: Drawable?) {
        // A failed load uses the same fallback to the nonzero resource id.
        runCatching {
            (state as OrderScreenState.WithMascot).mascotImage?.resourceId?.takeIf { it != 0 }?.let {
                MainActivityV2.progressBar(activity)?.setMascotResource(it)
            }
        }
    }
}
