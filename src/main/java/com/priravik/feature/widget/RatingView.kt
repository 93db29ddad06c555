/*
 * Lays out a horizontal row of tappable star images whose count, drawable, size, spacing and
 * active and inactive colors come from XML attributes. Attributes are read first, because
 * buildStars uses size, drawable and colors; setRating then applies the initial rating from the
 * rating attribute. Each star's click handler plays a bounce animation, sets the rating to that
 * star's 1-based position and notifies the RatingChangeListener. Setting the rating in init does
 * not notify the listener. setEnabled is passed down to the stars, and taps on disabled stars do
 * nothing.
 */
package com.priravik.feature.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import id.StyleableAttrs
import app.res.parse

class RatingView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface RatingChangeListener {
        fun onRatingChanged(newRating: Int)
    }

    private var ratingCount = 0
    private var initialRating = 0
    private var starSize = 0f
    private var activeColor = 0
    private var inactiveColor = 0
    private var rating = 0

    @DrawableRes
    private var starDrawableRes = 0

    private var listener: RatingChangeListener? = null
    private var starSpacing = 0f

    init {
        readAttributes(context, attrs)
        orientation = HORIZONTAL
        buildStars(ratingCount)
        setRating(initialRating)
    }

    private fun buildStars(starCount: Int) {
        this.removeAllViews()
        // index captures i for each iteration, so every handler reports its own 1-based position;
        // the third star reports 3.
        for (i in 1..starCount) {
            val index = i
            val enclosingClass = this
            val starClickHandler = object : OnClickListener {
                override fun onClick(v: View) {
                    // Taps on a star disabled through setEnabled are ignored here.
                    if (v.isEnabled) {
                        v.performHapticFeedback(1, 2)
                        // Clicking and focus stay off through the 250ms grow and the 150ms shrink,
                        // and they are turned back on only in the final end action, so a star
                        // cannot be retriggered mid-bounce.
                        v.isClickable = false
                        v.isFocusable = false
                        v.animate().cancel()
                        v.animate()
                            .scaleX(1.4f)
                            .scaleY(1.4f)
                            .setDuration(250)
                            .setInterpolator(DecelerateInterpolator())
                            .withEndAction {
                                v.animate()
                                    .scaleX(1f)
                                    .scaleY(1f)
                                    .setDuration(150)
                                    .setInterpolator(AccelerateDecelerateInterpolator())
                                    .withEndAction {
                                        v.isClickable = true
                                        v.isFocusable = true
                                    }
                                    .start()
                            }
                            .start()
                        // The rating and the listener are updated at once, not after the animation
                        // ends.
                        enclosingClass.setRating(index)
                        enclosingClass.listener?.onRatingChanged(index)
                    }
                }
            }

            val star = AppCompatImageView(context).apply {
                isHapticFeedbackEnabled = true
                isClickable = true
                isFocusable = true
                setOnClickListener(starClickHandler)
            }

            // Only the last star gets no right margin, so spacing appears only between stars; 5
            // stars of 24px with 8px spacing take 5 × 24 + 4 × 8 = 152px.
            val spacing = if (i == starCount) 0 else starSpacing.toInt()
            star.layoutParams = ViewGroup.MarginLayoutParams(starSize.toInt(), starSize.toInt()).apply {
                setMargins(0, 0, spacing, 0)
            }
            star.setImageResource(starDrawableRes)
            // Every star starts with the inactive color, and setRating recolors the row after
            // building.
            star.setColorFilter(inactiveColor)
            addView(star)
        }
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val typedArr = context.theme.obtainStyledAttributes(attrs, StyleableAttrs.RatingView, 0, 0)
        typedArr.parse {
            // A missing starCount gives no stars, missing colors default to black and a missing
            // size or spacing to 0.
            ratingCount = getInteger(StyleableAttrs.RatingView_starCount, 0)
            initialRating = getInteger(StyleableAttrs.RatingView_rating, 0)
            starDrawableRes = getResourceId(StyleableAttrs.RatingView_starDrawable, 0)
            starSize = getDimension(StyleableAttrs.RatingView_starSize, 0f)
            inactiveColor = getColor(StyleableAttrs.RatingView_inactiveColor, Color.BLACK)
            activeColor = getColor(StyleableAttrs.RatingView_activeColor, Color.BLACK)
            starSpacing = getDimension(StyleableAttrs.RatingView_starSpacing, 0f)
        }
    }

    /**
     * Children at 0-based positions below rating take the active color. A rating of 3 with 5 stars
     * colors positions 0 to 2 active and 3 to 4 inactive, and a rating of 0 leaves all of them
     * inactive.
     */
    private fun setRating(rating: Int) {
        this.rating = rating
        for (i in 0..childCount) {
            val child = getChildAt(i)
            if (child is AppCompatImageView) {
                child.setColorFilter(if (i < rating) activeColor else inactiveColor)
            }
        }
    }

    fun setCallbacks(listener: RatingChangeListener?) {
        this.listener = listener
    }

    /**
     * Passing the state to each star lets the stars' click handlers reject taps while the row is
     * disabled.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        for (i in 0..childCount) {
            val child = getChildAt(i)
            if (child is AppCompatImageView) {
                child.isEnabled = enabled
            }
        }
    }
}
