/*
 * Listener that, when the color animation ends, paints the splash layout with the color in the
 * shared IntRef and hides the reveal overlay.
 */
package com.priravik.priravik.feature.splash

import android.animation.Animator
import app.ui.hide
import kotlin.jvm.internal.Ref

class ColorAnimatorListener(
    private val screen: SplashScreen,
    private val colorRef: Ref.IntRef
) : Animator.AnimatorListener {
    override fun onAnimationEnd(animator: Animator) {
        // The ref is read when the animation ends, not when the listener is built.
        screen.binding.splashMainLayout.setBackgroundColor(colorRef.element)
        screen.binding.flReveal.hide()
    }

    override fun onAnimationCancel(animator: Animator) = Unit

    override fun onAnimationRepeat(animator: Animator) = Unit

    override fun onAnimationStart(animator: Animator) = Unit
}
