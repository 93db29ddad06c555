package ui.animation

import android.animation.Animator

/**
 * Every callback is a no-op, so subclasses override only the events they need, including both
 * start/end overloads.
 */
abstract class AnimationListenerAdapter: Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator, isReverse: Boolean) = Unit
    override fun onAnimationEnd(animation: Animator, isReverse: Boolean) = Unit
    override fun onAnimationStart(animation: Animator) = Unit
    override fun onAnimationEnd(animation: Animator) = Unit
    override fun onAnimationCancel(animation: Animator) = Unit
    override fun onAnimationRepeat(animation: Animator) = Unit
}
