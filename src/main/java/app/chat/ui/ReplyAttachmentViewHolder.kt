/*
 * Binds an outgoing text bubble with its text, send time and a quoted block that shows either an
 * order attachment or the message being replied to. The bubble background comes from the group
 * position, which is applied first on each bind. Both quoted-block binders write the same title,
 * text, tint and text appearance views. Because of that, a recycled holder keeps none of the
 * previous item's styling.
 */
package app.chat.ui

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import app.chat.databinding.ReplyBinding
import app.chat5.ChatItem
import app.chat5.GroupPosition
import app.chat5.Item
import app.chat5.OrderEntry
import icons.IconResources
import app.styles.AppStyles
import colors.ChatColors
import ui.bubble.BubbleTypeListener
import ui.bubble.BubbleViewHolder

class ReplyAttachmentViewHolder(
    private val binding: ReplyBinding
) : BubbleViewHolder(binding.root), BubbleTypeListener {

    /**
     * Each drawable is loaded at most once per holder, on first use, and reused for later binds.
     */
    private val singleBubble by lazy { loadSingleBubble() }

    private val middleBubble by lazy { loadMiddleBubble() }

    private val lastBubble by lazy { loadLastBubble() }

    override fun bind(item: Item) {
        val customItem = item as? ChatItem.MessageBubble.OutgoingTextBubble ?: return
        with(customItem) {
            onBubbleTypeSelected(bubbleType)
            binding.messageText.text = message
            binding.messageTime.text = sentAt

            // bindAttachment returns Unit, so the reply branch runs only when attachment is null
            // and never after an attachment is bound.
            this.attachment?.run {
                bindAttachment(this)
            } ?: run {
                bindReply(replyTo, replyToText)
            }
        }
    }

    override fun onBubbleTypeSelected(bubbleType: GroupPosition) {
        val bubble = when (bubbleType) {
            // FIRST and SINGLE share one drawable, so the first bubble of a group looks like a
            // single one.
            GroupPosition.FIRST, GroupPosition.SINGLE -> singleBubble
            GroupPosition.MIDDLE -> middleBubble
            GroupPosition.LAST -> lastBubble
        }

        binding.messageBubble.background = bubble
    }

    private fun bindAttachment(attachment: OrderEntry.Order) {
        // A blank route hides the whole quoted block, even when date or status are set.
        binding.attachmentGroup.visibility = if (attachment.route.isBlank()) View.GONE else View.VISIBLE

        val backgroundColor = ContextCompat.getColor(itemView.context, ChatColors.outgoingAttachmentTint)
        binding.attachmentMarker.root.backgroundTintList = ColorStateList.valueOf(backgroundColor)
        binding.attachmentTitle.text = attachment.route
        binding.attachmentTitle.setTextAppearance(AppStyles.attachmentTitleAppearance)
        // Blank parts are dropped before joining: date "A" and status "B" give "A / B", a blank
        // status gives "A", and both blank give an empty text.
        binding.attachmentText.text = listOf(attachment.date, attachment.status)
            .filter { it.isNotBlank() }
            .joinToString(separator = " / ")
        binding.attachmentText.setTextAppearance(AppStyles.attachmentSubtitleAppearance)
    }

    private fun bindReply(replyTo: String, replyText: String) {
        // The reply block is hidden when the quoted text is blank, whatever replyTo holds.
        binding.attachmentGroup.visibility = if (replyText.isBlank()) View.GONE else View.VISIBLE

        val backgroundColor = ContextCompat.getColor(itemView.context, ChatColors.outgoingAttachmentTint)
        binding.attachmentMarker.root.backgroundTintList = ColorStateList.valueOf(backgroundColor)
        binding.attachmentTitle.text = replyTo
        binding.attachmentTitle.setTextAppearance(AppStyles.replyTitleAppearance)
        binding.attachmentText.text = replyText
        binding.attachmentText.setTextAppearance(AppStyles.replyTextAppearance)
    }

    private fun loadSingleBubble(): Drawable? = ContextCompat.getDrawable(
        itemView.context,
        IconResources.outgoingBubbleSingle
    )

    private fun loadMiddleBubble(): Drawable? = ContextCompat.getDrawable(
        itemView.context,
        IconResources.outgoingBubbleMiddle
    )

    private fun loadLastBubble(): Drawable? = ContextCompat.getDrawable(
        itemView.context,
        IconResources.outgoingBubbleLast
    )
}
