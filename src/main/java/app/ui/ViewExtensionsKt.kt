/*
 * Extension helpers for Android views. They cover visibility, margins, padding and background
 * tint, scale and margin animations, window-insets and touch-area wiring, and a tooltip popup
 * anchored under an EditText. Most helpers take a nullable receiver and do nothing when it is
 * null. The tooltip builder measures an inflated popup first, then places its arrow through
 * setClampedStartMargin and picks a horizontal drop-down offset from the layout direction and the
 * width of the field's current text. animateBottomMargin keeps its running animator in a view tag,
 * so a later call can cancel it before starting another.
 */
package app.ui

import android.animation.ValueAnimator
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.PopupWindowCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentActivity

import app.ui.graphics.AvatarBitmaps
import app.ui.graphics.TooltipIds
import app.ui.graphics.TooltipLayouts
import app.ui2.DebouncedClickListener
import app.ui2.TriangleDrawable

import colors.ChatColors

import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerDrawable
import com.google.android.material.imageview.ShapeableImageView

import icons.IconResources

@Suppress("MagicNumber")
fun View?.setBackgroundTintColor(
    @ColorInt argb: Int
) {
    // mutate() gives this view its own drawable state, so the recolor does not spread to other
    // views sharing the same drawable.
    val background = this?.background?.mutate()

    // Only these three drawable kinds are recolored; any other background, or null, passes through
    // unchanged and is simply reassigned below.
    when (background) {
        is ShapeDrawable -> background.paint.color = argb
        is GradientDrawable -> background.setColor(argb)
        is ColorDrawable -> background.color = argb
    }

    this?.background = background
}

/**
 * Shows [message] in a popup below this field, with its arrow placed near the end of the typed text.
 */
@Suppress("MagicNumber", "ReturnCount")
fun EditText.createTooltip(message: String): PopupWindow? = runCatching {
    val backgroundColor = ContextCompat.getColor(context, ChatColors.tooltipBackground)
    val popupView = LayoutInflater.from(context).inflate(TooltipLayouts.popup, null)
    val triangleView = popupView.findViewById<ImageView>(TooltipIds.arrow)
    triangleView.setImageDrawable(
        TriangleDrawable(backgroundColor)
    )
    val tooltipTextView = popupView.findViewById<TextView>(TooltipIds.text)
    // Caps the bubble at the field's measured width; before the field is laid out this is 0.
    tooltipTextView.maxWidth = measuredWidth
    tooltipTextView.text = message

    val background = tooltipTextView.background

    // SRC_IN tints the bubble background with the same color as the triangle, so arrow and bubble
    // read as one shape.
    background?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
        backgroundColor,
        BlendModeCompat.SRC_IN
    )

    // Unspecified specs let the popup take its natural size, so the measured widths read below are
    // valid before the popup is shown.
    val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    popupView.measure(widthSpec, heightSpec)

    val params = triangleView.layoutParams as LinearLayout.LayoutParams
    // This is the pixel width of the field's own typed text, not of the message, measured with the
    // field's paint; it approximates where the text ends.
    val helpTextPxWidth = paint.measureText(text.toString()).toInt()
    val popupHalfWidth = tooltipTextView.measuredWidth / 2
    val triangleCenteringOffset = triangleView.measuredWidth / 2
    // Example: a 600px field with a 300px bubble gives popupHalfWidth 150 and startBuffer 450, so
    // text widths from 150 to 450 take the centred-arrow branch.
    val startBuffer = measuredWidth - popupHalfWidth
    // Largest arrow margin that still keeps the arrow inside the bubble with a 5dp inset at the
    // far edge.
    val triangleStartGap = tooltipTextView.measuredWidth - context.dpToPxInt(5) - triangleView.measuredWidth
    // Sums each compound drawable's bounds width and padding, where null slots count 0, then adds
    // compoundDrawablePadding once; any failure yields 0.
    val drawableReservedWidth = runCatching {
        TextViewCompat.getCompoundDrawablesRelative(this).fold(0) { total, drawable ->
            val drawableWidth = drawable?.bounds?.width() ?: 0
            val padding = Rect()
            val paddingWidth = if (drawable?.getPadding(padding) == true) {
                padding.left + padding.right
            } else {
                0
            }
            total + drawableWidth + paddingWidth
        } + compoundDrawablePadding
    }.getOrDefault(0)
    // Used as the upper clamp; when it falls below the 5dp lower clamp, setClampedStartMargin
    // leaves the arrow margin as inflated.
    val safeStartGap = triangleStartGap - drawableReservedWidth
    val horizontalOffset: Int
    // In RTL the clamped margin lands on the arrow's right margin, and the offsets mirror the LTR
    // cases.
    if (isRtl) {
        when {
            helpTextPxWidth in popupHalfWidth..startBuffer -> {
                val startMargin = popupHalfWidth - triangleCenteringOffset
                params.setClampedStartMargin(
                    isRtl,
                    startMargin,
                    context.dpToPxInt(5),
                    safeStartGap
                )
                // The offset shifts the popup so the centred arrow sits near the text's end,
                // measured from the field's right edge.
                horizontalOffset = measuredWidth - helpTextPxWidth - startMargin - context.dpToPxInt(5)
            }
            helpTextPxWidth < popupHalfWidth -> {
                params.setClampedStartMargin(
                    isRtl,
                    helpTextPxWidth + context.dpToPxInt(5),
                    context.dpToPxInt(5),
                    safeStartGap
                )

                // Short text: the bubble is pushed toward the field's end, 10dp past the bubble's
                // width difference.
                horizontalOffset = (measuredWidth - tooltipTextView.measuredWidth) + context.dpToPxInt(10)
            }
            else -> {
                // Since measuredWidth - startBuffer equals popupHalfWidth, example: field 600,
                // half 150, text 500, arrow 20 gives 150 + 150 - 100 - 10 = 190, then 10dp less.
                val startMargin = popupHalfWidth + (measuredWidth - startBuffer) - maxOf(measuredWidth - helpTextPxWidth, 0) - triangleCenteringOffset
                params.setClampedStartMargin(isRtl, startMargin - context.dpToPxInt(10), context.dpToPxInt(5), safeStartGap)
                horizontalOffset = 0 - context.dpToPxInt(10)
            }
        }
    } else {
        when {
            helpTextPxWidth in popupHalfWidth..startBuffer -> {
                val startMargin = popupHalfWidth - triangleCenteringOffset
                params.setClampedStartMargin(
                    isRtl,
                    startMargin,
                    context.dpToPxInt(5),
                    safeStartGap
                )
                // Example: text 300, half 150, arrow 20 gives startMargin 140, so the offset is
                // 160px minus 5dp.
                horizontalOffset = helpTextPxWidth - startMargin - context.dpToPxInt(5)
            }
            // Reached only when the text is wider than startBuffer; the bubble is aligned to the
            // field's end and the arrow moves toward the text end.
            helpTextPxWidth >= popupHalfWidth -> {
                val startMargin = popupHalfWidth + (measuredWidth - startBuffer) - maxOf(measuredWidth - helpTextPxWidth, 0) - triangleCenteringOffset
                params.setClampedStartMargin(
                    isRtl,
                    startMargin - context.dpToPxInt(10),
                    context.dpToPxInt(5),
                    safeStartGap
                )

                horizontalOffset = (measuredWidth - tooltipTextView.measuredWidth) + context.dpToPxInt(10)
            }
            else -> {
                // Text shorter than half the bubble: the arrow margin equals the text width,
                // clamped.
                params.setClampedStartMargin(
                    isRtl,
                    helpTextPxWidth,
                    context.dpToPxInt(5),
                    safeStartGap
                )
                horizontalOffset = 0 - context.dpToPxInt(5)
            }
        }
    }
    // Non-focusable, so the field keeps input focus; the popup is shown at once, and the caller
    // gets it back to dismiss it later.
    PopupWindow(
        popupView,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        false
    ).apply {
        PopupWindowCompat.showAsDropDown(this, this@createTooltip, horizontalOffset, 0, Gravity.CENTER)
    }
}.getOrNull()

/**
 * Same effect as invisible(): the view keeps its layout space.
 */
fun View?.setInvisible() {
    this?.visibility = View.INVISIBLE
}

val View.isRtl: Boolean
    get() = layoutDirection == View.LAYOUT_DIRECTION_RTL


fun View?.resetAlpha() {
    this?.alpha = 1f
}

/**
 * Alpha shimmer of 1.5s from 0.6 to full opacity, starting automatically; corners are rounded to
 * 24dp, converted with the given context.
 */
fun ShapeableImageView.showShimmerPlaceholder(context: Context) {
    val shimmer = Shimmer.AlphaHighlightBuilder()
        .setDuration(1500L)
        .setBaseAlpha(0.6f)
        .setHighlightAlpha(1.0f)
        .setDirection(0)
        .setAutoStart(true)
        .build()

    val shimmerDrawable = ShimmerDrawable().apply {
        setShimmer(shimmer)
    }

    setImageDrawable(shimmerDrawable)

    val radius = 24
    shapeAppearanceModel = shapeAppearanceModel.toBuilder()
        .setAllCornerSizes(context.dpToPxInt(radius).toFloat())
        .build()
}

/**
 * No-op on a null action bar; the indicator comes tinted from AvatarBitmaps.
 */
fun androidx.appcompat.app.ActionBar?.setActionBarNavigationIcon(
    context: Context,
    drawableRes: Int = IconResources.navigationIcon,
    colorRes: Int = ChatColors.navigationIconTint
) {
    this?.setHomeAsUpIndicator(
        AvatarBitmaps.getTintedDrawable(context, drawableRes, colorRes)
    )
}

fun Toolbar?.setToolbarNavigationIcon(
    context: Context,
    drawableRes: Int = IconResources.navigationIcon,
    colorRes: Int = ChatColors.navigationIconTint
) {
    this?.setNavigationIcon(
        AvatarBitmaps.getTintedDrawable(context, drawableRes, colorRes)
    )
}

/**
 * Acts only when the view exists and its params are MarginLayoutParams. The params are reassigned
 * and a layout is requested so the parent picks up the change; the two setters below follow the
 * same pattern.
 */
fun View?.setTopMargin(value: Int) {
    (this?.layoutParams as? ViewGroup.MarginLayoutParams).apply {
        if (this@setTopMargin != null && this != null) {
            this.topMargin = value
            this@setTopMargin.layoutParams = this
            this@setTopMargin.requestLayout()
        }
    }
}

fun View?.setBottomMargin(value: Int) {
    (this?.layoutParams as? ViewGroup.MarginLayoutParams).apply {
        if (this@setBottomMargin != null && this != null) {
            this.bottomMargin = value
            this@setBottomMargin.layoutParams = this
            this@setBottomMargin.requestLayout()
        }
    }
}

fun View?.setStartMargin(value: Int) {
    (this?.layoutParams as? ViewGroup.MarginLayoutParams).apply {
        if (this@setStartMargin != null && this != null) {
            this.marginStart = value
            this@setStartMargin.layoutParams = this
            this@setStartMargin.requestLayout()
        }
    }
}

/**
 * Keeps the other three sides as they are; the two setters below do the same for their side.
 */
fun View?.setPaddingTop(value: Int) {
    this?.setPadding(
        this.paddingLeft,
        value,
        this.paddingRight,
        this.paddingBottom
    )
}

fun View?.setPaddingBottom(value: Int) {
    this?.setPadding(
        this.paddingLeft,
        this.paddingTop,
        this.paddingRight,
        value
    )
}

fun View?.setPaddingRight(value: Int) {
    this?.setPadding(
        this.paddingLeft,
        this.paddingTop,
        value,
        this.paddingBottom
    )
}

fun View?.show() {
    this?.visibility = View.VISIBLE
}

fun View?.hide() {
    this?.visibility = View.GONE
}

fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}

/**
 * No-op if already visible. Scale starts at zero, and visibility is set in the start action so the
 * view never shows at full size first.
 */
fun View.scaleIn(durationMilliseconds: Long = 200L) {
    if (visibility == View.VISIBLE) return

    scaleX = 0f
    scaleY = 0f

    // Stops any running property animation on this view so it does not compete for scale with this
    // one.
    animate().cancel()
    animate()
        .scaleX(1f)
        .scaleY(1f)
        .setDuration(durationMilliseconds)
        .withStartAction {
            makeVisible()
        }
        .start()
}

private fun View.makeVisible() {
    visibility = View.VISIBLE
}

fun View.scaleOut(durationMilliseconds: Long = 200L) {
    // No-op unless visible. The view ends INVISIBLE at scale 0, keeping its layout space; scaleIn
    // resets the scale.
    if (visibility != View.VISIBLE) return

    animate().cancel()
    animate()
        .scaleX(0f)
        .scaleY(0f)
        .setDuration(durationMilliseconds)
        .withEndAction {
            hideAfterScale()
        }
        .start()
}

private fun View.hideAfterScale() {
    visibility = View.INVISIBLE
}

fun View.animateBottomMargin(toBottomMargin: Int, durationMillis: Long) {
    // Animation starts from the current bottom margin, or 0 when the params carry no margins.
    val currentMargin = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0

    // Cancel existing animation
    val existing = getTag(-1102497718) as? ValueAnimator
    existing?.cancel()

    // Example: from 0 to 48 over 300ms, each frame writes an intermediate int margin and requests
    // layout; non-margin params are never changed.
    val animator = ValueAnimator.ofInt(currentMargin, toBottomMargin).apply {
        duration = durationMillis
        addUpdateListener {
            val value = it.animatedValue as Int
            (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = value
            requestLayout()
        }
    }

    // The same tag key as the lookup above, so the next call finds and cancels this animator.
    setTag(-1102497718, animator)
    animator.start()
}

/**
 * Writes the absolute right margin in RTL and the left margin otherwise, not marginStart. Example:
 * margin 3, min 5, max 200 sets 5.
 */
fun LinearLayout.LayoutParams.setClampedStartMargin(
    isRtl: Boolean,
    margin: Int,
    min: Int,
    max: Int
) {
    // coerceIn throws when min > max; the margin is then left unchanged
    runCatching {
        val clampedMargin = margin.coerceIn(min, max)
        if (isRtl) {
            rightMargin = clampedMargin
        } else {
            leftMargin = clampedMargin
        }
    }
}

fun View.applyInsetsListener(
    block: (View, WindowInsetsCompat, Rect) -> WindowInsetsCompat
) {
    // Captured once at call time, so every inset dispatch gets the original padding and the block
    // can add insets without accumulating them.
    val initialPadding = Rect(
        paddingLeft,
        paddingTop,
        paddingRight,
        paddingBottom
    )

    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        // Pass the initial padding to the function.
        block(
            view,
            insets,
            initialPadding
        )
    }

    // Force apply insets if the view is already attached to a window
    if (isAttachedToWindow) {
        requestApplyInsets()
    } else {
        // Not yet attached: the listener requests insets on first attach and removes itself, so
        // this runs only once.
        addOnAttachStateChangeListener(
            object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    v.removeOnAttachStateChangeListener(this)
                    v.requestApplyInsets()
                }
                override fun onViewDetachedFromWindow(v: View) {}
            }
        )
    }
}

/**
 * Posting to the parent defers the work to its queue; a null view or parent does nothing.
 */
fun View?.expandTouchArea(extraPaddingPx: Int) {
    // Ensure it runs after layout is laid out
    (this?.parent as? View)?.post {
        this?.let { view ->
            val parent = view.parent as? View ?: return@post
            val hitRect = Rect()
            view.getHitRect(hitRect)

            hitRect.top -= extraPaddingPx
            hitRect.left -= extraPaddingPx
            hitRect.right += extraPaddingPx
            hitRect.bottom += extraPaddingPx

            // A parent holds one touch delegate, so this replaces any earlier expanded child of
            // the same parent.
            parent.touchDelegate = TouchDelegate(hitRect, view)
        }
    }
}

/**
 * Unwraps ContextWrapper layers until it meets an AppCompatActivity; a FragmentActivity that is
 * not an AppCompatActivity yields null.
 */
fun View.findFragmentActivity(): FragmentActivity? {
    var context = this.context
    while (context is ContextWrapper) {
        if (context is AppCompatActivity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

/**
 * minimumInterval is handed to DebouncedClickListener, and the callback receives the clicked view.
 */
fun View.setOnDebouncedClickListener(
    minimumInterval: Long = 1000L,
    onClickListener: (View) -> Unit
) = setOnClickListener(
    object : DebouncedClickListener(minimumInterval) {
        override fun handleClick(view: View) {
            onClickListener.invoke(view)
        }
    }
)

fun View?.setVisibilityState(
    visible: Boolean?,
    visibleState: Int = View.VISIBLE,
    invisibleState: Int = View.GONE
) {
    // A null visible counts as false and applies invisibleState, which is GONE by default.
    this?.setVisibility(if (visible == true) visibleState else invisibleState)
}
