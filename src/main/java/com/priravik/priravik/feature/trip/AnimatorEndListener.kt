/*
 * Restarts an animation each time it ends by posting a StartAnimatorRunnable to the view, which
 * starts the same animator again while conditions hold.
 */
package com.priravik.priravik.feature.trip

import android.animation.Animator
import android.view.View

class AnimatorEndListener (private val view: View,
						   private val activity: TripActivity
) : Animator.AnimatorListener
{
	override fun onAnimationRepeat(animation: Animator) {
	}

	override fun onAnimationEnd(animation: Animator) {
		view.post(StartAnimatorRunnable(activity, view, animation));
	}

	override fun onAnimationCancel(animation: Animator) {
	}

	override fun onAnimationStart(animation: Animator) {
	}
}
