/*
 * Wraps an inflated button layout in a FrameLayout and applies optional XML attributes for
 * background tint, start and end icons with their tints, label text and color, and a numeric
 * badge. The init block reads the styled attributes only when an AttributeSet is given. It pushes
 * each value through the same public setters a caller would use, then recycles the array. Click
 * handling is forwarded to the inner action button, so listeners given to this view fire for taps
 * on that button.
 */
package com.priravik.feature.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.core.view.ViewCompat
import app.ui.animateHide
import app.ui.getDrawableFromStyle
import app.ui.hide
import app.ui.show
import app.ui.showMessage
import id.StyleableAttrs
import ld.IconResources
import mp.OrderActionButtonBinding

class OrderActionButtonView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    /**
     * Inflated and attached to this frame before the init block runs, because property
     * initializers declared above an init block run first, so every setter called from init can
     * reach its child views.
     */
    private val binding = OrderActionButtonBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Null when no AttributeSet is given; then nothing is read or recycled, and the children
        // keep their layout defaults.
        val styledAttributes = attributeSet?.let {
            context.obtainStyledAttributes(attributeSet, StyleableAttrs.OrderActionButtonView, defStyleAttr, 0)
        }
        styledAttributes?.let {
            // Color.TRANSPARENT is the default for every color attribute here, and each color
            // setter ignores it, so an unset attribute leaves the layout's own color in place and
            // a fully transparent value is treated as not set.
            setBackgroundTint(styledAttributes.getColor(StyleableAttrs.OrderActionButtonView_backgroundTint, Color.TRANSPARENT))
            setStartIcon(context.getDrawableFromStyle(it, StyleableAttrs.OrderActionButtonView_startIcon))
            setStartIconTint(styledAttributes.getColor(StyleableAttrs.OrderActionButtonView_startIconTint, Color.TRANSPARENT))
            setEndIcon(context.getDrawableFromStyle(it, StyleableAttrs.OrderActionButtonView_endIcon))
            setEndIconTint(styledAttributes.getColor(StyleableAttrs.OrderActionButtonView_endIconTint, Color.TRANSPARENT))
            setText(styledAttributes.getString(StyleableAttrs.OrderActionButtonView_text))
            setTextColor(styledAttributes.getColor(StyleableAttrs.OrderActionButtonView_textColor, Color.TRANSPARENT))
            // A missing count reads as 0, which hides the badge.
            setCount(styledAttributes.getInteger(StyleableAttrs.OrderActionButtonView_count, 0))
            it.recycle()
        }
    }

    override fun callOnClick(): Boolean {
        return binding.btnAction.callOnClick()
    }

    /**
     * The listener goes to btnAction rather than to this frame, matching callOnClick above, so
     * taps and programmatic clicks reach the same handler.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        binding.btnAction.setOnClickListener(l)
    }

    /**
     * A null drawable hides the start icon instead of clearing it, while a non-null one is set and
     * then shown; setEndIcon follows the same rule for the end icon.
     */
    fun setStartIcon(icon: Drawable?) {
        if (icon == null) {
            binding.ivStartIcon.hide()
        } else {
            binding.ivStartIcon.setImageDrawable(icon)
            binding.ivStartIcon.show()
        }
    }

    /**
     * Shows the icon unconditionally after setting the resource.
     */
    fun setStartIconResource(@DrawableRes icon: Int) {
        binding.ivStartIcon.setImageResource(icon)
        binding.ivStartIcon.show()
    }

    fun setStartIconTint(color: Int) {
        if (color != Color.TRANSPARENT) {
            binding.ivStartIcon.setColorFilter(color)
        }
    }

    fun setEndIcon(icon: Drawable?) {
        if (icon == null) {
            binding.ivEndIcon.hide()
        } else {
            binding.ivEndIcon.setImageDrawable(icon)
            binding.ivEndIcon.show()
        }
    }

    fun setEndIconTint(color: Int) {
        if (color != Color.TRANSPARENT) {
            binding.ivEndIcon.setColorFilter(color)
        }
    }

    fun setText(text: CharSequence?) {
        binding.tvText.text = text
    }

    fun setTextColor(color: Int) {
        if (color != Color.TRANSPARENT) {
            binding.tvText.setTextColor(color)
        }
    }

    fun setBackgroundTint(color: Int) {
        if (color != Color.TRANSPARENT) {
            ViewCompat.setBackgroundTintList(binding.btnAction, ColorStateList.valueOf(color))
        }
    }

    /**
     * Any count of zero or below hides the badge, so -1 behaves like 0, while 3 shows the text "3"
     * on the badge background.
     */
    fun setCount(count: Int) {
        if (count <= 0) {
            binding.flBadgeContainer.animateHide()
            binding.flBadgeContainer.hide()
        } else {
            // The badge is laid out centered without margins
            binding.flBadgeContainer.showMessage(IconResources.badge_background, count.toString()) { params ->
                params?.let {
                    // Width and height are carried over from the incoming params; when those are
                    // null, the lambda yields null instead of new params.
                    LinearLayout.LayoutParams(it.width, it.height).apply {
                        gravity = Gravity.CENTER
                        leftMargin = 0
                        topMargin = 0
                        rightMargin = 0
                        bottomMargin = 0
                    }
                }
            }
            binding.flBadgeContainer.show()
            // After the badge text and visibility change, a layout pass is requested on a later
            // turn of the view's message queue, and any exception it throws is swallowed by
            // runCatching.
            binding.flBadgeContainer.post {
                runCatching {
                    binding.flBadgeContainer.requestLayout()
                }
            }
        }
    }
}
