/*
 * Draws a pulsing circle on the map. One animator grows the radius from min to max while the
 * colour blends from start to end, and a second animator reverses both. An AnimatorSet plays the
 * two back to back. When the set ends, the main-thread Handler posts a restart after the restart
 * delay, so the pulse repeats until stop is called. Each frame reaches drawOverlay as a new
 * MapCircleMarker. currentSpec records the running spec, so starting the same spec again is
 * ignored.
 */
package app.map.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import app.map2.MapLocation
import app.map3.MapCircleMarker

class PulseAnimationController {
    private var animatorSet: AnimatorSet? = null
    private var currentSpec: CirclePulsingAnimation? = null

    /**
     * The Handler is tied to the main looper, so restarts run on the UI thread, and stop can clear
     * every pending restart with one call.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun stop() {
        handler.removeCallbacksAndMessages(null)
        // Listeners are removed before cancel, because cancelling fires onAnimationEnd, which
        // would post a new restart after the handler was cleared.
        animatorSet?.removeAllListeners()
        animatorSet?.cancel()
        currentSpec = null
    }

    fun start(
        name: String,
        effect: CirclePulsingAnimation,
        drawOverlay: (MapCircleMarker) -> Unit
    ) {
        val tag = name; val animation = effect; val update = drawOverlay
        // The spec is compared with ==. An equal spec leaves the current pulse running, and any
        // other spec stops it and builds a new pulse.
        if (currentSpec == animation) return
        stop()

        val increaser =
            createPulseAnimator(
                tag,
                animation.minSizePx,
                animation.maxSizePx,
                animation.startColor,
                animation.endColor,
                animation.expandDurationMilliseconds,
                animation.strokePx,
                animation.location,
                animation.isFilled,
                update
            )
        // The collapse animator swaps sizes and colours. With min 20 and max 60, the radius goes
        // 20→60, then 60→20, and the colour returns to startColor.
        val decreaser = createPulseAnimator(
            tag,
            animation.maxSizePx,
            animation.minSizePx,
            animation.endColor,
            animation.startColor,
            animation.collapseDurationMilliseconds,
            animation.strokePx,
            animation.location,
            animation.isFilled,
            update
        )

        animatorSet = AnimatorSet().apply {
            // The delay applies on every start of the set, restarts included. One cycle is delay +
            // expand + collapse + restart delay, for example 0+500+500+200 = 1200 ms.
            startDelay = animation.startDelayMilliseconds.toLong()
            playSequentially(increaser, decreaser)

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                // The parameter is named animator, so `animation` here still refers to the spec
                // and its restart delay.
                override fun onAnimationEnd(animator: Animator) {
                    // This start() resolves to the AnimatorSet's own start, so the same set
                    // replays without rebuilding animators.
                    handler.postDelayed(
                        { start() }, animation.restartDelayMilliseconds.toLong()
                    )
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            start()
        }
        // currentSpec is set only after the set has started.
        currentSpec = animation
    }

    private fun createPulseAnimator(
        tag: String,
        startSize: Int,
        endSize: Int,
        startColor: Int,
        endColor: Int,
        duration: Int,
        strokePx: Int,
        location: MapLocation,
        isFilled: Boolean,
        update: (MapCircleMarker) -> Unit,
    ): ValueAnimator =
        ValueAnimator.ofFloat(startSize.toFloat(), endSize.toFloat()).apply {
            this.duration = duration.toLong()
            addUpdateListener {
                dispatchPulseFrame(startColor, endColor, update, tag, strokePx, location, isFilled, it)
            }
        }

    companion object {

        private fun dispatchPulseFrame(
            startColor: Int,
            endColor: Int,
            update: (MapCircleMarker) -> Unit,
            tag: String,
            strokePx: Int,
            location: MapLocation,
            isFilled: Boolean,
            animator: ValueAnimator
        ) {
            // Radius and colour both follow this animator's progress, so the colour reaches
            // endColor exactly when the size reaches endSize.
            val currentSize = animator.animatedValue as Float
            val currentColor =
                ArgbEvaluator().evaluate(animator.animatedFraction, startColor, endColor) as Int
            update(
                MapCircleMarker(
                    tag = tag,
                    strokePx = strokePx,
                    color = currentColor,
                    radiusPx = currentSize,
                    location = location,
                    isFilled = isFilled
                )
            )
        }
    }
}
