/*
 * Animates a map bearing along the shorter turn between two angles in degrees.
 * createBearingAnimator drives a 0-to-1 ValueAnimator and turns each fraction into a bearing
 * through interpolateBearing. It cuts the run to a quarter when computeDuration finds a turn under
 * 90 degrees. The animator is returned unstarted, so the caller starts it and receives the end and
 * cancel callbacks.
 */
package app.map.animation

import android.animation.Animator
import android.animation.ValueAnimator
import kotlin.math.abs
import kotlin.math.min

/**
 * Quarters the duration for turns under 90 degrees either way; for old 10 and new 50 the clockwise
 * step is 40, so 1000 ms becomes 250.
 */
private fun computeDuration(
    oldBearing: Double,
    newBearing: Double,
    duration: Long
): Long {
    val max = 360.0
    val clockwise = max - oldBearing + newBearing
    val counterclockwise = oldBearing + (max - newBearing)
    // Adding 360 before subtracting keeps each step positive, and a sum of 360 or more folds back,
    // so equal bearings give a step of 0.
    val cwStepDegree = if (clockwise >= max) clockwise - max else clockwise
    val ccwStepDegree = if (counterclockwise >= max) counterclockwise - max else counterclockwise

    return if (min(cwStepDegree, ccwStepDegree) < 90) {
        duration / 4
    } else {
        duration
    }
}

/**
 * Turns the shorter way. For old 10 and new 350, the clockwise step is 340 and the
 * counterclockwise step is 20, so value 0.5 gives 0.
 */
fun interpolateBearing(
    oldBearing: Double,
    newBearing: Double,
    value: Float
): Double {
    val max = 360.0

    if (oldBearing == newBearing) {
        return newBearing
    } else {
        val clockwise = max - oldBearing + newBearing
        val counterclockwise = oldBearing + (max - newBearing)

        val cwStepDegree = if (clockwise >= max) clockwise - max else clockwise
        val ccwStepDegree = if (counterclockwise >= max) counterclockwise - max else counterclockwise

        val angleAdjust: Double

        // A tie, such as 0 to 180, turns clockwise.
        if (cwStepDegree <= ccwStepDegree) {
            val adjustDegree = cwStepDegree * value
            angleAdjust = oldBearing + adjustDegree
            return if (angleAdjust >= max) {
                angleAdjust - max
            } else {
                angleAdjust
            }
        } else {
            val adjustDegree = ccwStepDegree * value
            angleAdjust = oldBearing - adjustDegree
            // Wraps below zero; stepping back 20 from 10 gives -10, which becomes 350.
            return if (angleAdjust < 0) {
                max - abs(angleAdjust)
            } else {
                angleAdjust
            }
        }
    }
}

fun createBearingAnimator(
    from: Double,
    to: Double,
    duration: Long,
    onUpdate: (Double) -> Unit,
    onCancel: (Animator) -> Unit = {},
    onEnd: (Animator) -> Unit = {},
): ValueAnimator {
    val animator = ValueAnimator.ofFloat(0f, 1f)

    animator.addUpdateListener {
        val value = interpolateBearing(
            oldBearing = from,
            newBearing = to,
            value = it.animatedValue as Float
        )

        onUpdate(value)
    }

    animator.duration = computeDuration(from, to, duration)

    animator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            onEnd(animation)
        }
        override fun onAnimationCancel(animation: Animator) {
            onCancel(animation)
        }
        override fun onAnimationRepeat(animation: Animator) {}
    })

    return animator
}
