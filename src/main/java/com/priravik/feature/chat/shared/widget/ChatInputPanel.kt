/*
 * Message input bar for the chat: an edit field with an optional tinted start icon, an attach
 * button, and a send button that swaps for a spinning loader while a message is sent. XML
 * attributes may set the start icon and its tint at inflation, and callers then wire callbacks
 * that receive the field's current text. setSending drives the loading swap and disables the icon
 * and attach button, while setSendButtonEnabled changes only the send button.
 */
package com.priravik.feature.chat.shared.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.constraintlayout.widget.ConstraintLayout
import app.chat.databinding.ChatInputPanelBinding
import id.StyleableAttrs
import app.ui.getDrawableFromStyle
import app.ui.hide
import app.ui.setOnDebouncedClickListener
import app.ui.show

class ChatInputPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ChatInputPanelBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Starts with the send button shown and the loader gone and still, before any style
        // attributes apply.
        updateLoadingState(false)
        applyStyledAttributes(context, attrs, defStyleAttr)
    }

    private fun applyStyledAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        if (attrs != null) {
            // The default style resource is 0, so only the layout attributes and the theme style
            // named by defStyleAttr are read.
            val ta = context.obtainStyledAttributes(attrs, StyleableAttrs.ChatInputPanel, defStyleAttr, 0)
            setStartIcon(context.getDrawableFromStyle(ta, StyleableAttrs.ic_message_media))
            // A missing tint reads as 0, which setStartIconTint treats as leaving the icon
            // untinted.
            setStartIconTint(ta.getColor(StyleableAttrs.start_icon_tint, 0))
            ta.recycle()
        }
    }

    fun setOnSendClickListener(action: (String) -> Unit) {
        binding.buttonSend.setOnDebouncedClickListener {
            action(binding.enterMessage.text.toString())
        }
    }

    fun setStartIcon(icon: Drawable?) {
        // A null icon hides the icon view rather than clearing its image.
        if (icon == null) {
            binding.textInputStartIcon.hide()
        } else {
            binding.textInputStartIcon.setImageDrawable(icon)
            binding.textInputStartIcon.show()
        }
    }

    fun setStartIconTint(color: Int) {
        // Because 0 means no tint here, a fully transparent colour can never be applied as a tint.
        if (color != 0) {
            binding.textInputStartIcon.setColorFilter(color)
        }
    }

    fun setOnTextChangeListener(action: (String) -> Unit) {
        // Each call adds another watcher, and watchers added earlier keep firing.
        binding.enterMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                action(s.toString())
            }
        })
    }

    fun setStartIconOnClickListener(action: () -> Unit) {
        binding.textInputStartIcon.setOnDebouncedClickListener { action() }
    }

    private fun animateSending(show: Boolean) {
        if (show) {
            // One full turn about the view's centre every 500 ms, repeated without end until
            // clearAnimation stops it.
            val rotate = RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            ).apply {
                duration = 500
                repeatCount = Animation.INFINITE
                interpolator = LinearInterpolator()
            }
            binding.sendingMessageLoading.startAnimation(rotate)
        } else {
            binding.sendingMessageLoading.clearAnimation()
        }
    }

    fun updateLoadingState(isLoading: Boolean) {
        // INVISIBLE keeps the send button's space, so the layout does not shift while the loader
        // is shown.
        binding.buttonSend.visibility = if (isLoading) INVISIBLE else VISIBLE

        binding.sendingMessageLoading.visibility = if (isLoading) VISIBLE else GONE

        animateSending(isLoading)
    }

    fun clearInput() {
        binding.enterMessage.text?.clear()
    }

    fun setSending(isSending: Boolean) {
        updateLoadingState(isSending)
        binding.textInputStartIcon.isEnabled = !isSending
        binding.attachButton.isEnabled = !isSending
    }

    fun setSendButtonEnabled(isEnabled: Boolean) {
        binding.buttonSend.isEnabled = isEnabled
        binding.buttonSend.alpha = if (isEnabled) 1f else 0.5f
    }
}
