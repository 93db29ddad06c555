package com.priravik.priravik.feature.main

import android.graphics.drawable.Drawable
import com.priravik.priravik.struct.OrderScreenState
import androidx.core.graphics.drawable.toBitmap
import coil.ImageLoader
import coil.target.Target

class MascotImageCallback(
    private val loader: ImageLoader,
    private val secondaryLoader: ImageLoader,
    private val activity: MainActivityV2,
    private val state: OrderScreenState
) : Target {

    override fun onSuccess(result: Drawable) {
        // Any failure is swallowed, including a state that is not an ActiveOrderScreenState, so this callback
        // never throws.
        runCatching {
            val bitmap = result.toBitmap()
            if (bitmap != null) {
                MainActivityV2.progressBar(activity)?.setMascotBitmap(bitmap)
            } else {
                // Falls back to the bundled mascot resource, if any
                (state as OrderScreenState.ActiveOrderScreenState).mascotImage?.resourceId?.takeIf { it != 0 }?.let {
                    MainActivityV2.progressBar(activity)?.setMascotResource(it)
                }
            }
        }
    }

    override fun onStart(placeholder: Drawable?) {
        // do nothing
    }

    override fun onError(error: Drawable?) {
        // A failed load uses the same fallback to the nonzero resource id.
        runCatching {
            (state as OrderScreenState.ActiveOrderScreenState).mascotImage?.resourceId?.takeIf { it != 0 }?.let {
                MainActivityV2.progressBar(activity)?.setMascotResource(it)
            }
        }
    }
}
