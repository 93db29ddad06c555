/*
 * Clears the screen's isTransitioning flag whenever the animator ends or is cancelled, so a
 * stopped animation never leaves it set.
 */
package com.priravik.priravik.feature.splash

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class FlagResetAnimatorListener(private val screen: SplashScreen) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        screen.isTransitioning = false
    }

    override fun onAnimationEnd(animation: Animator) {
        screen.isTransitioning = false
    }
}
