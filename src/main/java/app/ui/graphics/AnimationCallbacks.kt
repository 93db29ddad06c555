/*
 * Adapts up to three optional lambdas into an Animator.AnimatorListener, calling each one, if
 * present, on start, end or cancel; repeats are ignored.
 */
package app.ui.graphics

import android.animation.Animator

class AnimationCallbacks(private val doOnStart: (() -> Unit)?, private val doOnEnd: (() -> Unit)?, private val doOnCancel: (() -> Unit)?) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) = doOnStart?.invoke().let {}
    override fun onAnimationEnd(animation: Animator) = doOnEnd?.invoke().let {}
    override fun onAnimationCancel(animation: Animator) = doOnCancel?.invoke().let {}
    override fun onAnimationRepeat(animation: Animator) {}
}
