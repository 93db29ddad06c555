/*
 * Posted runnable that starts the animator again, skipped when the activity is inactive or the
 * view not visible, which stops the repeat loop.
 */
package com.priravik.priravik.feature.trip

import android.animation.Animator
import android.view.View

internal class StartAnimatorRunnable(private val activity: TripActivity,
									private val view: View,
									private val animator: Animator): Runnable
{
	override fun run() {
		if (activity.isActive && view.visibility == View.VISIBLE) {
			animator.start()
		}
	}
}
