/*
 * Custom FrameLayout that shows one route point: a clickable card with a title, subtitle and hint,
 * an address icon with a rotating loader, two optional end icons, a comment chip or card, and a
 * remaining-trip line. Each setter writes straight into the inflated binding. Setters that change
 * text or visibility first call a replaceable pre-layout callback, so an owner can react before
 * the layout shifts. The newDesign flag picks which of two parallel widget sets is shown: old
 * image views with a chip, or framed icons with a card. setNewDesign moves the visible state from
 * one set to the other. Title text size is checked after layout, through a posted task or a
 * one-shot layout listener, and depends on how many lines the title wraps to.
 */
package com.priravik.feature.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.res.AnimationResources
import colors.ChatColors
import util.FeatureFlags
import databinding.RoutePointBinding
import id.AttrIds
import id.StyleableAttrs
import icons.IconResources
import strings.StringRes
import app.ui.dpToPxInt
import app.ui.getDrawableFromStyle
import app.ui.hide
import app.ui.invisible
import app.ui.resolveThemeAttr
import app.ui.setOnDebouncedClickListener
import app.ui.setVisibilityState
import app.ui.show
import app.applinks.AppUtils

class RoutePointView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    /**
     * Inflated with attachToParent set to true, so the row's views are children of this
     * FrameLayout and already exist when init reads attributes.
     */
    private val binding = RoutePointBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Pixel size of the title taken from the inflated layout. It is the baseline for both the 80%
     * shrink and the restore.
     */
    private var defaultTextSize: Float?

    private var autoSize = true
    /**
     * Starts false, so init can only make the old-design end icons visible; setNewDesign later
     * swaps the visible views.
     */
    private var newDesign = false
    /**
     * Kept so performPointClick can call the listener with a sender other than the one captured in
     * setPointClickListener.
     */
    private var pointClickListener: ((View, String?) -> Unit)? = null

    /**
     * One-shot layout listener used when the title cannot be measured yet. It carries the titles
     * from the call that scheduled it and repeats the same decision once layout has happened.
     */
    private class TextSizeLayoutListener(
        private val routePointView: RoutePointView,
        private val oldTitle: String,
        private val newValue: String
    ) : OnLayoutChangeListener {

        override fun onLayoutChange(
            v: View, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
        ) {
            // Removed first so it runs for one layout pass only; otherwise the size logic would
            // run again on every later layout.
            v.removeOnLayoutChangeListener(this)
            // lineCount only reflects the current text after layout, which is why this check waits
            // for onLayoutChange.
            if (routePointView.binding.tvButtonTitle.lineCount > 1) {
                if (routePointView.autoSize) {
                    routePointView.preLayoutListener()
                }
                routePointView.defaultTextSize?.takeIf { routePointView.autoSize }?.let { defaultTextSize ->
                    routePointView.binding.tvButtonTitle.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        4 * (defaultTextSize / 5)
                    )
                }
            } else if (oldTitle != newValue) {
                if (routePointView.defaultTextSize != routePointView.binding.tvButtonTitle.textSize) {
                    routePointView.preLayoutListener()
                }
                routePointView.defaultTextSize?.let { defaultTextSize ->
                    routePointView.binding.tvButtonTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize)
                }
            }
        }
    }

    // Shrinks the title text when it wraps to several lines, restores it otherwise
    private fun updateTitleTextSize(oldTitle: String, newValue: String) = binding.tvButtonTitle.post {
        // runCatching swallows any exception from the size logic, so a failure keeps the current
        // text size instead of crashing.
        runCatching {
            // Before the first layout, or while a layout is pending, the line count may be stale.
            // In that case the check is deferred to a TextSizeLayoutListener on this view.
            if (!isLaidOut || isLayoutRequested) {
                addOnLayoutChangeListener(
                    TextSizeLayoutListener(
                        routePointView = this,
                        oldTitle = oldTitle,
                        newValue = newValue
                    )
                )
                // Returns from the posted task; this works because runCatching is inline. Nothing
                // more happens until the listener fires.
                return@post
            }
            // The block is posted, so setButtonTitle has already assigned the new text and
            // lineCount reflects the new title. Example: maxLines 2, a title that wraps to two
            // lines, autoSize on and a default of 20px give a size of 4 * (20 / 5) = 16px.
            if (binding.tvButtonTitle.lineCount > 1) {
                if (autoSize) {
                    preLayoutListener()
                }
                // The shrink only applies with autoSize. With autoSize off, a multi-line title
                // keeps its size and the callback is skipped as well.
                defaultTextSize?.takeIf { autoSize }?.let {
                    binding.tvButtonTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4 * (it / 5))
                }
            } else if (oldTitle != newValue) {
                // A single-line title gets the default size back only when the text actually
                // changed. The callback fires only if the size really differs, as when going from
                // 16px back to 20px.
                if (defaultTextSize != binding.tvButtonTitle.textSize) {
                    preLayoutListener()
                }
                defaultTextSize?.let {
                    binding.tvButtonTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, it)
                }
            }
        }
    }

    /**
     * Puts the text in both the plain text view and the chip. isHint switches to secondary colours
     * and a chip without a close icon.
     */
    fun setPointText(text: CharSequence?, isHint: Boolean = false) {
        preLayoutListener()
        binding.tvComment.text = text
        binding.tvComment.setTextColor(
            context.resolveThemeAttr(
                if (isHint) AttrIds.textColorSecondary else AttrIds.textColorPrimary
            )
        )
        binding.cComment.apply {
            this.text = text
            // A hint has nothing to clear, so the close icon is removed and the end padding grows
            // to 12dp. A real comment gets the clear icon and 8dp.
            if (isHint) {
                this.closeIcon = null
                this.isCloseIconVisible = false
                this.setTextColor(
                    AppUtils.resolveThemeColor(
                        context, AttrIds.commentHintTextColor, ContextCompat.getColor(context, ChatColors.commentHint)
                    )
                )
                this.textEndPadding = context.dpToPxInt(12).toFloat()
            } else {
                this.setCloseIconResource(IconResources.icClose)
                this.closeIconContentDescription = binding.cComment.resources.getString(StringRes.clearComment)
                this.isCloseIconVisible = true
                this.setTextColor(
                    AppUtils.resolveThemeColor(
                        context, AttrIds.commentTextColor, ContextCompat.getColor(context, ChatColors.commentText)
                    )
                )
                this.textEndPadding = context.dpToPxInt(8).toFloat()
            }
        }
    }

    /**
     * Sets the same drawable, tint and description on both the new and the old first end icon, so
     * switching design shows the same icon. Without pointColorRes, the theme's secondary text
     * colour is used, with black as the fallback.
     */
    fun setFirstIcon(
        @DrawableRes resId: Int,
        @ColorRes pointColorRes: Int? = null,
        @androidx.annotation.StringRes descriptionRes: Int? = null
    ) {
        val pointColor = if (pointColorRes != null) {
            ContextCompat.getColor(context, pointColorRes)
        } else {
            AppUtils.resolveThemeColor(context, AttrIds.textColorSecondary, Color.BLACK)
        }
        val icon = binding.ivButtonEndFirstIcon
        icon.setImageResource(resId)
        icon.setColorFilter(pointColor)
        // With a null descriptionRes, the view keeps whatever description it already has.
        if (descriptionRes != null) {
            icon.contentDescription = icon.resources.getString(descriptionRes)
        }
        val oldIcon = binding.ivButtonEndFirstIconOld
        oldIcon.setImageResource(resId)
        oldIcon.setColorFilter(pointColor)
        if (descriptionRes != null) {
            oldIcon.contentDescription = oldIcon.resources.getString(descriptionRes)
        }
    }

    /**
     * Same as setFirstIcon, for the second end icon pair.
     */
    fun setSecondIcon(
        @DrawableRes resId: Int,
        @ColorRes pointColorRes: Int? = null,
        @androidx.annotation.StringRes descriptionRes: Int? = null
    ) {
        val pointColor = if (pointColorRes != null) {
            ContextCompat.getColor(context, pointColorRes)
        } else {
            AppUtils.resolveThemeColor(context, AttrIds.textColorSecondary, Color.BLACK)
        }
        val icon = binding.ivButtonEndSecondIcon
        icon.setImageResource(resId)
        icon.setColorFilter(pointColor)
        if (descriptionRes != null) {
            icon.contentDescription = icon.resources.getString(descriptionRes)
        }
        val oldIcon = binding.ivButtonEndSecondIconOld
        oldIcon.setImageResource(resId)
        oldIcon.setColorFilter(pointColor)
        if (descriptionRes != null) {
            oldIcon.contentDescription = oldIcon.resources.getString(descriptionRes)
        }
    }

    /**
     * maxLines takes effect at once, while autoSize only matters at the next title size check.
     */
    fun setTitleMaxLines(lines: Int, autoSize: Boolean) {
        binding.tvButtonTitle.maxLines = lines
        this.autoSize = autoSize
    }

    /**
     * The line is shown only when time is non-zero and km is not below 0.01. For example, a time
     * of 0 or a km of 0.005 hides it.
     */
    fun setRemainingTrip(time: Int, km: Float) {
        if (time != 0 && !(km < 0.01F)) {
            binding.tvRemainingTrip.apply {
                visibility = View.VISIBLE
                text = String.format(
                    FeatureFlags.currentLocale(),
                    context.getString(StringRes.remainingTripFormat),
                    time,
                    km
                )
            }
        } else {
            binding.tvRemainingTrip.visibility = View.GONE
        }
    }

    /**
     * While loading, the address icon becomes invisible but keeps its space, and the loader
     * rotation starts. When loading ends, the icon is shown and the loader is hidden and stopped.
     */
    fun setAddressLoading(isLoading: Boolean) {
        if (isLoading) {
            binding.ivAddressIcon.invisible()
            binding.ivAddressLoader.run {
                // Returns early when the loader view is already visible, so its rotation is not
                // restarted.
                if (isVisible) return
                clearAnimation()
                startAnimation(AnimationUtils.loadAnimation(context, AnimationResources.loaderRotation))
            }
        } else {
            binding.ivAddressIcon.show()
            binding.ivAddressLoader.invisible()
            binding.ivAddressLoader.clearAnimation()
        }
    }

    /**
     * Only the current design's view is changed. The other set keeps its state until setNewDesign
     * moves it across.
     */
    fun setFirstEndIconVisible(visible: Boolean) {
        if (newDesign) {
            binding.flButtonEndFirstIcon.visibility = if (visible) View.VISIBLE else View.GONE
        } else {
            binding.ivButtonEndFirstIconOld.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    fun setSecondEndIconVisible(visible: Boolean) {
        if (newDesign) {
            binding.flButtonEndSecondIcon.visibility = if (visible) View.VISIBLE else View.GONE
        } else {
            binding.ivButtonEndSecondIconOld.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Disabling also hides the chip's close icon, so the comment cannot be cleared.
     */
    fun setPointEnabled(enable: Boolean) {
        binding.tvComment.isEnabled = enable
        binding.cComment.apply {
            isEnabled = enable
            isCloseIconVisible = enable
        }
    }

    /**
     * The card holds the comment in the new design and the chip holds it in the old one.
     */
    fun setCommentVisible(visible: Boolean) {
        preLayoutListener()
        if (newDesign) {
            binding.cvComment.visibility = if (visible) View.VISIBLE else View.GONE
        } else {
            binding.cComment.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    val buttonHint: String?
        get() = binding.tvButtonHint.text?.toString()

    val isButtonHintVisible: Boolean
        get() = binding.tvButtonHint.isVisible

    /**
     * Without a sender, the card's own click runs the debounced listener with the sender captured
     * at registration. With a sender, the stored listener is called directly and skips both the
     * debounce and the isEnabled check.
     */
    fun performPointClick(
        sender: String? = null
    ) {
        if (sender == null) {
            binding.cvPointButton.performClick()
        } else {
            pointClickListener?.invoke(binding.cvPointButton, sender)
        }
    }

    fun setAddressIcon(drawable: Drawable?) {
        binding.ivAddressIcon.setImageDrawable(drawable)
    }

    /**
     * The loader gets the same tint, so the icon and loader match across loading states.
     */
    fun setAddressIconTint(@ColorInt color: Int) {
        binding.ivAddressIcon.setColorFilter(color)
        binding.ivAddressLoader.setColorFilter(color)
    }

    /**
     * Overridden so the colour goes to the card and the point container instead of this
     * FrameLayout's own background. init calls it with the pointBackgroundColor attribute.
     */
    override fun setBackgroundColor(@ColorInt color: Int) {
        binding.cvPointButton.setCardBackgroundColor(color)
        binding.vPointContainer.setBackgroundColor(color)
    }

    /**
     * The frame is enabled only when a listener is given. Both views get wrapper handlers, so a
     * null listener leaves clicks doing nothing instead of removing the handlers.
     */
    fun setButtonEndFirstIconClickListener(l: OnClickListener?) {
        binding.flButtonEndFirstIcon.isEnabled = l != null
        binding.flButtonEndFirstIcon.setOnClickListener { l?.onClick(it) }
        binding.ivButtonEndFirstIconOld.setOnClickListener { l?.onClick(it) }
    }

    fun setButtonEndSecondIconClickListener(l: OnClickListener?) {
        binding.flButtonEndSecondIcon.isEnabled = l != null
        binding.flButtonEndSecondIcon.setOnClickListener { l?.onClick(it) }
        binding.ivButtonEndSecondIconOld.setOnClickListener { l?.onClick(it) }
    }

    /**
     * The view's visibility state follows whether the hint is non-empty.
     */
    fun setButtonHint(hint: CharSequence?) {
        preLayoutListener()
        binding.tvButtonHint.text = hint
        binding.tvButtonHint.setVisibilityState(!hint.isNullOrEmpty())
    }

    fun setButtonSubtitle(subtitle: CharSequence?) {
        preLayoutListener()
        binding.tvButtonSubtitle.text = subtitle
        binding.tvButtonSubtitle.setVisibilityState(!subtitle.isNullOrEmpty())
    }

    /**
     * updateTitleTextSize receives the old text before the new text is set; because its work is
     * posted, it measures the new text. A blank title, not only an empty one, hides the view.
     */
    fun setButtonTitle(title: CharSequence?) {
        preLayoutListener()
        updateTitleTextSize(binding.tvButtonTitle.text.toString(), title?.toString() ?: "")
        binding.tvButtonTitle.text = title
        binding.tvButtonTitle.visibility = if (!title.isNullOrBlank()) View.VISIBLE else View.GONE
    }

    fun setButtonTitleColor(@ColorInt color: Int) {
        binding.tvButtonTitle.setTextColor(color)
    }

    /**
     * Does nothing when the flag is unchanged. Otherwise each widget visible in the current set is
     * hidden and its counterpart is shown. Hidden widgets stay hidden, so visibility carries over
     * the switch.
     */
    fun setNewDesign(isNewDesign: Boolean) {
        if (newDesign == isNewDesign) return
        if (isNewDesign) {
            if (binding.ivButtonEndFirstIconOld.isVisible) {
                binding.ivButtonEndFirstIconOld.visibility = View.GONE
                binding.flButtonEndFirstIcon.visibility = View.VISIBLE
            }
            if (binding.ivButtonEndSecondIconOld.isVisible) {
                binding.ivButtonEndSecondIconOld.visibility = View.GONE
                binding.flButtonEndSecondIcon.visibility = View.VISIBLE
            }
            if (binding.cComment.isVisible) {
                binding.cComment.visibility = View.GONE
                binding.cvComment.visibility = View.VISIBLE
            }
        } else {
            if (binding.flButtonEndFirstIcon.isVisible) {
                binding.flButtonEndFirstIcon.visibility = View.GONE
                binding.ivButtonEndFirstIconOld.visibility = View.VISIBLE
            }
            if (binding.flButtonEndSecondIcon.isVisible) {
                binding.flButtonEndSecondIcon.visibility = View.GONE
                binding.ivButtonEndSecondIconOld.visibility = View.VISIBLE
            }
            if (binding.cvComment.isVisible) {
                binding.cvComment.visibility = View.GONE
                binding.cComment.visibility = View.VISIBLE
            }
        }
        newDesign = isNewDesign
    }

    /**
     * Passing null restores a callback that does nothing.
     */
    fun setPreLayoutChangesListener(listener: (() -> Unit)?) {
        preLayoutListener = listener ?: { emptyPreLayoutAction() }
    }

    /**
     * Returns true only when the current design's comment view was visible and received the click.
     */
    fun performCommentClick(): Boolean {
        return if (newDesign) {
            if (binding.cvComment.isVisible) {
                // In the new design the click is sent to the card, which holds the comment listener.
                binding.cvComment.performClick()
                true
            } else false
        } else {
            if (binding.cComment.isVisible) {
                binding.cComment.performClick()
                true
            } else false
        }
    }

    /**
     * Clicks are ignored while this view is disabled. The sender is fixed at registration; only
     * performPointClick can pass a different one.
     */
    fun setPointClickListener(
        sender: String? = null,
        l: (src: View, sender: String?) -> Unit
    ) {
        pointClickListener = l
        binding.cvPointButton.setOnDebouncedClickListener { src -> if (isEnabled) l.invoke(src, sender) }
    }

    /**
     * One listener serves both the card and the chip. The close listener exists only on the chip.
     */
    fun setCommentClickListeners(l: OnClickListener?, closeListener: OnClickListener?) {
        binding.cvComment.setOnClickListener { l?.onClick(it) }
        binding.cComment.setOnClickListener { l?.onClick(it) }
        binding.cComment.setOnCloseIconClickListener {
            closeListener?.onClick(it)
        }
    }

    /**
     * Bitmap overload of setAddressIcon.
     */
    fun setAddressIcon(bitmap: Bitmap?) {
        binding.ivAddressIcon.setImageBitmap(bitmap)
    }

    /**
     * Called before content or visibility changes and starts as a no-op. It is declared above
     * init, so it is already set when init calls setButtonHint.
     */
    private var preLayoutListener: () -> Unit = { defaultPreLayoutAction() }

    private fun emptyPreLayoutAction() = Unit
    private fun defaultPreLayoutAction() = Unit

    /**
     * Styled attributes are read only when an AttributeSet is given; views built in code keep the
     * layout defaults. In both cases the loader ends up invisible.
     */
    init {
        // Taken before the attribute title is applied, so this is the layout's own title size.
        defaultTextSize = binding.tvButtonTitle.textSize

        if (attributeSet != null) {
            val typedArray = context.obtainStyledAttributes(
                attributeSet, StyleableAttrs.RoutePointView, defStyleAttr, 0
            )

            autoSize = typedArray.getBoolean(StyleableAttrs.RoutePointView_titleAutoSize, true)
            context.getDrawableFromStyle(typedArray, StyleableAttrs.RoutePointView_addressIcon)?.let {
                binding.ivAddressIcon.setImageDrawable(it)
                binding.ivAddressIcon.show()
            } ?: run {
                binding.ivAddressIcon.hide()
            }
            context.getDrawableFromStyle(typedArray, StyleableAttrs.RoutePointView_addressLoaderIcon)?.let {
                binding.ivAddressLoader.setImageDrawable(it)
                binding.ivAddressLoader.show()
            } ?: run {
                binding.ivAddressLoader.hide()
            }
            // The address tint goes to both the icon and the loader. A separate loader tint, when
            // present, then overrides the loader only.
            val iconTint = typedArray.getColor(StyleableAttrs.RoutePointView_addressIconTint, Color.BLACK)
            binding.ivAddressIcon.setColorFilter(iconTint)
            binding.ivAddressLoader.setColorFilter(iconTint)
            if (typedArray.hasValue(StyleableAttrs.RoutePointView_addressLoaderIconTint)) {
                val loaderIconTint = typedArray.getColor(StyleableAttrs.RoutePointView_addressLoaderIconTint, Color.BLACK)
                binding.ivAddressLoader.setColorFilter(loaderIconTint)
            }
            setBackgroundColor(typedArray.getColor(StyleableAttrs.RoutePointView_pointBackgroundColor, Color.WHITE))
            setButtonHint(typedArray.getString(StyleableAttrs.RoutePointView_buttonHint))
            val title = typedArray.getString(StyleableAttrs.RoutePointView_buttonTitle)
            // The title is set directly instead of through setButtonTitle, so its visibility is
            // left as it is, but the size check is still scheduled.
            updateTitleTextSize(binding.tvButtonTitle.text.toString(), title ?: "")
            binding.tvButtonTitle.text = title
            // Defaults to one line when the attribute is missing.
            binding.tvButtonTitle.maxLines = typedArray.getInteger(StyleableAttrs.RoutePointView_buttonTitleMaxLines, 1)
            if (typedArray.hasValue(StyleableAttrs.RoutePointView_buttonTitleColor)) {
                setButtonTitleColor(typedArray.getColor(StyleableAttrs.RoutePointView_buttonTitleColor, Color.BLACK))
            }
            binding.tvButtonSubtitle.text = typedArray.getString(StyleableAttrs.RoutePointView_buttonSubtitle)
            context.getDrawableFromStyle(typedArray, StyleableAttrs.RoutePointView_buttonEndFirstIcon)?.let {
                binding.ivButtonEndFirstIcon.setImageDrawable(it)
                binding.ivButtonEndFirstIconOld.setImageDrawable(it)
                // newDesign is false during construction, so only the old icon is made visible
                // here.
                if (newDesign) {
                    binding.flButtonEndFirstIcon.visibility = View.VISIBLE
                } else {
                    binding.ivButtonEndFirstIconOld.visibility = View.VISIBLE
                }
            } ?: run {
                binding.flButtonEndFirstIcon.visibility = View.GONE
                binding.ivButtonEndFirstIconOld.visibility = View.GONE
            }
            typedArray.getString(StyleableAttrs.RoutePointView_buttonEndFirstIconContentDescription)?.let {
                binding.ivButtonEndFirstIcon.contentDescription = it
                binding.ivButtonEndFirstIconOld.contentDescription = it
            }
            val pointColor = typedArray.getColor(StyleableAttrs.RoutePointView_buttonEndFirstIconTint, Color.BLACK)
            binding.ivButtonEndFirstIcon.setColorFilter(pointColor)
            binding.ivButtonEndFirstIconOld.setColorFilter(pointColor)
            context.getDrawableFromStyle(typedArray, StyleableAttrs.RoutePointView_buttonEndSecondIcon)?.let {
                binding.ivButtonEndSecondIcon.setImageDrawable(it)
                binding.ivButtonEndSecondIconOld.setImageDrawable(it)
                if (newDesign) {
                    binding.flButtonEndSecondIcon.visibility = View.VISIBLE
                } else {
                    binding.ivButtonEndSecondIconOld.visibility = View.VISIBLE
                }
            } ?: run {
                binding.flButtonEndSecondIcon.visibility = View.GONE
                binding.ivButtonEndSecondIconOld.visibility = View.GONE
            }
            typedArray.getString(StyleableAttrs.RoutePointView_buttonEndSecondIconContentDescription)?.let {
                binding.ivButtonEndSecondIcon.contentDescription = it
                binding.ivButtonEndSecondIconOld.contentDescription = it
            }
            val pointColorEnd = typedArray.getColor(StyleableAttrs.RoutePointView_buttonEndSecondIconTint, Color.BLACK)
            binding.ivButtonEndSecondIcon.setColorFilter(pointColorEnd)
            binding.ivButtonEndSecondIconOld.setColorFilter(pointColorEnd)
            // Recycled after the last read, as TypedArray requires.
            typedArray.recycle()
        }
        // Runs after the attribute block, so the loader starts invisible even when
        // addressLoaderIcon called show() above.
        binding.ivAddressLoader.invisible()
    }
}
