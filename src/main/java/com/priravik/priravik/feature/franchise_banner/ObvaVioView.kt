/*
 * Lays out a title between icons, caps its width relative to the screen, and mirrors the left icon
 * when FeatureFlags.isRtl() is true. animateDismiss runs a staggered collapse. The centre icon's
 * listener fires last, hides the view and restores the children, so it can be shown again. The
 * dismissing flag blocks a second dismiss until that reset has run.
 */
package com.priravik.priravik.feature.franchise_banner

import util.FeatureFlags

import app.binding.ImageTextBinding
import app.ui.dpToPxInt

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

class ObvaVioView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ImageTextBinding.inflate(LayoutInflater.from(context), this, true)
    private var dismissing = false

    init {
        if (FeatureFlags.isRtl()) {
            binding.leftIcon.scaleX = -1f
        }
    }

    /**
     * Restores every property that animateDismiss changes, including the mirroring set in init.
     * Pivots keep their dismiss values.
     */
    private fun resetViews() {
        binding.run {
            rightIcon.run {
                translationX = 0f
                alpha = 1f
            }
            titleView.run {
                alpha = 1f
                scaleX = 1f
            }
            leftIcon.run {
                alpha = 1f
                scaleX = if (FeatureFlags.isRtl()) -1f else 1f
                scaleY = 1f
            }
            centerIcon.run {
                scaleX = 1f
                scaleY = 1f
            }
        }
    }

    /**
     * The right icon and the title animate from 0 to 500 ms, the left icon from 350 to 700 ms, and
     * the centre icon from 700 to 950 ms. The centre icon's callback therefore ends the sequence.
     */
    fun animateDismiss() {
        if (dismissing) return
        dismissing = true
        binding.run {
            rightIcon.run {
                // Slides by 80% of this whole view's measured width: rightward normally, leftward
                // when RTL.
                animate().translationXBy(this@ObvaVioView.measuredWidth.toFloat() * if (!FeatureFlags.isRtl()) 0.8f else -0.8f).alpha(0f).setDuration(500L)
            }
            titleView.run {
                // measuredWidth here is the title's own, so the title shrinks toward its end edge.
                pivotX = if (!FeatureFlags.isRtl()) measuredWidth.toFloat() else 0f
                animate().alpha(0f).scaleX(0.2f).setDuration(500L)
            }
            leftIcon.run {
                pivotY = measuredHeight.toFloat() * 0.75f
                animate().scaleX(0f).scaleY(0f).setDuration(350L).setStartDelay(350L)
            }
            centerIcon.run {
                animate().scaleX(0f).scaleY(0f).setDuration(250L).setStartDelay(700L).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        this@ObvaVioView.visibility = View.GONE
                        resetAfterAnimation()
                    }

                    // Cancellation is handled like completion, so dismissing is cleared even when
                    // the animation is interrupted.
                    override fun onAnimationCancel(animation: Animator) {
                        this@ObvaVioView.visibility = View.GONE
                        resetAfterAnimation()
                    }
                })
            }
        }
    }

    private fun resetAfterAnimation() {
        resetViews()
        dismissing = false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // Width is limited to 3/5 of the screen width
        val maxWidth = context.dpToPxInt(resources.configuration.screenWidthDp) * 3 / 5

        val specWidth = MeasureSpec.getSize(widthMeasureSpec)

        // Only a positive cap smaller than the offered size replaces it, and the mode is kept.
        // With maxWidth 600, an offered 800 becomes 600 and 500 passes unchanged.
        val result = if (maxWidth in 1..<specWidth) {
            MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec))
        } else {
            widthMeasureSpec
        }

        super.onMeasure(result, heightMeasureSpec)
    }

    /**
     * Clicks reach the title only, not the icons or the frame.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        binding.titleView.setOnClickListener(listener)
    }

    fun setOnCloseClickListener(listener: OnClickListener?) {
        binding.rightIcon.setOnClickListener(listener)
    }
}
