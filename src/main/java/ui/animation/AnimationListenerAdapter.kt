package ui.animation

import android.animation.Animator

/**
 * Every one-argument callback is a no-op and the two-argument start/end overloads forward to them,
 * so subclasses override only the events they need.
 */
abstract class AnimationListenerAdapter: Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator, isReverse: Boolean) = onAnimationStart(animation)
    override fun onAnimationEnd(animation: Animator, isReverse: Boolean) = onAnimationEnd(animation)
    override fun onAnimationStart(animation: Animator) = Unit
    override fun onAnimationEnd(animation: Animator) = Unit
    override fun onAnimationCancel(animation: Animator) = Unit
    override fun onAnimationRepeat(animation: Animator) = Unit
}
