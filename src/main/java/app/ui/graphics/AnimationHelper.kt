/*
 * Animates a view's height by writing each value of an Int ValueAnimator into its layoutParams and
 * requesting layout. animateLayoutChange measures natural heights before and after a caller's
 * change, then hands them to animateHeight. Both return the animator unstarted, so the caller must
 * call start.
 */
package app.ui.graphics

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View

object AnimationHelper {
    
    private fun applyHeightUpdate(animation: ValueAnimator, view: View, valueAnimator: ValueAnimator) {
        // Any failure, such as null layoutParams, is swallowed, and that frame leaves the height
        // unchanged.
        runCatching {
            view.layoutParams.height = valueAnimator.animatedValue as Int
            view.requestLayout()
        }
    }
    
    fun animateHeight(
        view: View,
        fromHeight: Int,
        toHeight: Int,
        durationMillis: Long,
        doOnStart: (() -> Unit)? = null,
        doOnEnd: (() -> Unit)? = null,
        doOnCancel: (() -> Unit)? = null
    ): Animator = ValueAnimator.ofInt(fromHeight, toHeight).apply {
        duration = durationMillis
        addUpdateListener { valueAnimator ->
            applyHeightUpdate(this@apply, view, valueAnimator)
        }
        addListener(AnimationCallbacks(doOnStart, doOnEnd, doOnCancel))
    }
    
    // Measures the view's height before and after the layout changes and animates between the two
    fun animateLayoutChange(
        view: View,
        durationMillis: Long,
        doLayoutChanges: () -> Unit,
        doOnStart: (() -> Unit)? = null,
        doOnEnd: (() -> Unit)? = null,
        doOnCancel: (() -> Unit)? = null
    ): Animator {
        // Width is held exactly while height is unspecified, which gives the content's natural
        // height. The view needs an earlier measure pass, or the width is 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.measuredWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val initialHeight = view.measuredHeight
        // Runs between the two measurements, so 120 px before and 300 px after animates 120 to
        // 300.
        doLayoutChanges()
        view.measure(View.MeasureSpec.makeMeasureSpec(view.measuredWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        return animateHeight(view, initialHeight, view.measuredHeight, durationMillis, doOnStart, doOnEnd, doOnCancel)
    }
    
}
