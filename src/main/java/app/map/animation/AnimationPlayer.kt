/*
 * Animates a map marker in two phases: it first turns the bearing from the start value to the
 * target value, then moves the position along a projected path. Each frame reaches one callback as
 * a MapLocation. play cancels whatever is running before it builds new animators, so only one
 * animation drives the callback. The movement phase is started from the bearing animator's end
 * listener.
 */
package app.map.animation

import android.animation.Animator
import android.animation.ValueAnimator
import app.map2.MapLocation
import app.map2.toProjected
import geo.GeoLocation

class AnimationPlayer {
    private var radiusAnimator: ValueAnimator? = null
    private var pathAnimator: ValueAnimator? = null

    fun cancelAnimators() {
        radiusAnimator?.cancel()
        pathAnimator?.cancel()
    }

    fun play(animation: MarkerPositionAnimation, onUpdate: (MapLocation) -> Unit) {
        // Radius is cancelled before path because cancelling a started Animator also fires
        // onAnimationEnd, which starts pathAnimator; the next line then stops it.
        radiusAnimator?.cancel()
        pathAnimator?.cancel()

        radiusAnimator = createBearingAnimator(
            animation.fromPosition.bearing,
            animation.toPosition.bearing,
            animation.bearingDurationMilliseconds.toLong(),
            onUpdate = { emitRadiusUpdate(onUpdate, animation, it) },
        )
        pathAnimator = createAnimator(
            animation.fromPosition.toProjected(),
            animation.toPosition.toProjected(),
            duration = animation.movementDurationMilliseconds.toLong(),
            onUpdate = { emitPositionUpdate(onUpdate, animation, it) },
        )

        // Only the bearing phase has a delay. With a delay of 100, bearing of 300 and movement of
        // 1000 ms, the marker starts moving at 400 ms and stops at 1400 ms.
        radiusAnimator?.startDelay = animation.startDelayMilliseconds.toLong()
        radiusAnimator?.addListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                pathAnimator?.start()
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        radiusAnimator?.start()
    }

    companion object {
        private fun emitRadiusUpdate(
            onUpdate: (MapLocation) -> Unit,
            animation: MarkerPositionAnimation,
            it: Double
        ) {
            // During the bearing phase the marker stays at its starting coordinates, and only the
            // bearing changes.
            onUpdate(animation.fromPosition.copy(bearing = it))
        }

        private fun emitPositionUpdate(
            onUpdate: (MapLocation) -> Unit,
            animation: MarkerPositionAnimation,
            updatedPosition: GeoLocation
        ) {
            // During movement the bearing stays fixed at the target, which the first phase has
            // already reached.
            onUpdate(
                MapLocation(
                    latitude = updatedPosition.latitude,
                    longitude = updatedPosition.longitude,
                    bearing = animation.toPosition.bearing
                )
            )
        }
    }
}
