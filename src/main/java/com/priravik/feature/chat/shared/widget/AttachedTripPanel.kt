/*
 * Panel showing the order attached to a chat, which slides up into place or down out of view by
 * its own height. setData binds a non-null entry and animates the panel in, while null animates it
 * out; empty orders get a fixed title colour, real ones a themed one.
 */
package com.priravik.feature.chat.shared.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import colors.ChatColors
import app.chat.databinding.AttachedTripPanelBinding
import id.AttrIds
import app.chat5.OrderEntry
import app.ui.resolveThemeAttr
import app.ui.setOnDebouncedClickListener

class AttachedTripPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = AttachedTripPanelBinding.inflate(LayoutInflater.from(context), this, true)

    private fun bindData(data: OrderEntry) {
        if (data is OrderEntry.EmptyOrder) {
            binding.titleText.text = data.title
            binding.subtitleText.text = data.message
            binding.titleText.setTextColor(
                ContextCompat.getColor(
                    context,
                    ChatColors.emptyTripTitle,
                )
            )
            return
        }
        
        if (data is OrderEntry.Order) {
            binding.titleText.text = data.route
            // Blank parts are dropped, so a date with a blank status shows the date alone, with no
            // " / " separator.
            binding.subtitleText.text = listOf(data.date, data.status).filter { it.isNotBlank() }.joinToString(" / ")
            binding.titleText.setTextColor(context.resolveThemeAttr(AttrIds.tripTitleColor))
        }
    }

    fun hideWithAnimation() {
        // Sliding down by the measured height moves the panel fully below its laid-out position;
        // it becomes INVISIBLE only at the end, so it keeps its space in the layout.
        animate()
            .translationY(measuredHeight.toFloat())
            .setDuration(300)
            .withEndAction { visibility = INVISIBLE }
            .start()
    }

    fun showWithAnimation() {
        visibility = VISIBLE
        // Starting one full height below makes the animation slide up into place; before the first
        // measure the height is 0 and the panel simply appears.
        translationY = measuredHeight.toFloat()
        animate()
            .translationY(0f)
            .setDuration(300)
            .start()
    }

    fun setData(data: OrderEntry?) {
        if (data != null) {
            bindData(data)
            showWithAnimation()
        } else {
            hideWithAnimation()
        }
    }

    fun setOnClearClickListener(action: (View) -> Unit) {
        binding.clearButton.setOnDebouncedClickListener(onClickListener = action)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling stops a running slide, so its end action does not run after detach.
        animate().cancel()
    }
}
