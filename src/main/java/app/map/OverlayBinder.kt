/*
 * Shows and hides a ParticleEffect overlay tied to a lifecycle owner. The effect is started once
 * when first made visible and is stopped and dropped either when hidden or when the owner is
 * destroyed.
 */
package app.map

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.map.animation.ParticleEffect
import app.ui.runOnLifecycleEvent

class OverlayBinder(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner
) {

    private var overlayView: ParticleEffect? = null

    fun setOverlayVisible(visible: Boolean, viewGroup: ViewGroup?) {
        // A visible request while an overlay already exists does nothing, so the effect is never
        // started twice.
        if (visible && overlayView == null) {
            // getOrThrow rethrows a failed start; in that case overlayView stays null and no
            // destroy callback is registered.
            overlayView = ParticleEffect(context, viewGroup).also { it.start().getOrThrow() }
            // Each newly created overlay registers one destroy callback, which stops whichever
            // overlay is current at that time.
            lifecycleOwner.runOnLifecycleEvent(Lifecycle.Event.ON_DESTROY, once = true) {
                overlayView?.stop()?.getOrThrow()
                overlayView = null
            }
        } else if (!visible) {
            overlayView?.stop()?.getOrThrow()
            overlayView = null
        }
    }
}
