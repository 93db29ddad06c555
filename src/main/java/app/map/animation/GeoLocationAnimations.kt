/*
 * Builds an unstarted ValueAnimator that moves a GeoLocation from one point to another. The points
 * in between come from PointEvaluator and reach onUpdate on each frame. Unlike the bearing
 * animator, it uses the duration as given, and it forwards end and cancel events to the matching
 * callbacks.
 */
package app.map.animation

import android.animation.Animator
import android.animation.ValueAnimator
import app.geo.PointEvaluator
import geo.GeoLocation

fun createAnimator(
    from: GeoLocation,
    to: GeoLocation,
    duration: Long,
    onUpdate: (GeoLocation) -> Unit,
    onEnd: (Animator) -> Unit = {},
    onCancel: (Animator) -> Unit = {}
): ValueAnimator {
    val moveAnimation = ValueAnimator.ofObject(PointEvaluator(), from, to)

    moveAnimation.addUpdateListener {
        val point = it.animatedValue as GeoLocation
        onUpdate(point)
    }

    moveAnimation.duration = duration
    moveAnimation.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            onEnd(animation)
        }
        override fun onAnimationCancel(animation: Animator) {
            onCancel(animation)
        }
        override fun onAnimationRepeat(animation: Animator) {}
    })

    return moveAnimation
}
