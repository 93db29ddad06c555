/*
 * Binds an incoming text bubble: background, author name, avatar, message text, send time and an
 * optional quoted reply. The group position drives most choices. FIRST and SINGLE get the single
 * background and may show the author, while SINGLE and LAST show the avatar. The
 * onBubbleTypeSelected method runs first on each bind and sets avatar visibility, which bind then
 * refines.
 */
package app.chat.ui

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.chat.databinding.TextBubbleBinding
import functions.LoadImageAction
import app.chat5.ChatItem
import app.chat5.GroupPosition
import app.chat5.Item
import app.chat5.isLast
import app.chat5.isSingle
import app.ui.dpToPxInt
import app.ui.setPaddingTop
import icons.IconResources
import colors.ChatColors
import ui.bubble.BubbleTypeListener
import ui.bubble.BubbleViewHolder

class TextMessageViewHolder(
    private val loadImage: LoadImageAction<ImageView, ProgressBar, String?, Unit>,
    private val binding: TextBubbleBinding
) : BubbleViewHolder(binding.root), BubbleTypeListener {

    private val singleBubble by lazy { loadSingleBubble() }

    private val middleBubble by lazy { loadMiddleBubble() }

    private val lastBubble by lazy { loadLastBubble() }

    override fun bind(item: Item) {
        val customItem = item as? ChatItem.MessageBubble.IncomingTextBubble ?: return
        with(customItem) {
            onBubbleTypeSelected(bubbleType)
            // A null or blank author name is never shown; a MIDDLE or LAST bubble hides it even
            // when it is present.
            val shouldShowAuthorName =
                authorName?.isNotBlank() == true && (bubbleType == GroupPosition.SINGLE || bubbleType == GroupPosition.FIRST)
            binding.messageTitle.apply {
                visibility = if (shouldShowAuthorName) View.VISIBLE else View.GONE
                text = authorName
            }
            // The 8 dp top inset applies only when nothing sits above the text. For example, a
            // MIDDLE bubble with a blank reply gets 8 dp, while a FIRST bubble with a named author
            // gets 0.
            val paddingTop =
                if (shouldShowAuthorName || replyToText.isNotBlank()) 0 else binding.root.context.dpToPxInt(8)

            binding.messageText.setPaddingTop(paddingTop)
            binding.messageText.text = message
            binding.messageTime.text = sentAt

            val shouldShowPicture = bubbleType == GroupPosition.SINGLE || bubbleType == GroupPosition.LAST
            // Only SINGLE and LAST bubbles load the avatar, with the progress view passed to the
            // loader; the URL may be null.
            if (shouldShowPicture) {
                loadImage(binding.avatarImage, binding.avatarProgress, authorAvatarUrl)
            } else {
                binding.avatarImage.setImageDrawable(null)
                // onBubbleTypeSelected has already made this container GONE for FIRST and MIDDLE.
                // Setting it to INVISIBLE keeps its space, so these bubbles stay aligned with the
                // avatar rows below them.
                binding.avatarContainer.visibility = View.INVISIBLE
            }

            binding.attachmentGroup.visibility = if (replyToText.isBlank()) View.GONE else View.VISIBLE

            val color = ContextCompat.getColor(itemView.context, ChatColors.incomingAttachmentTint)
            binding.attachmentMarker.root.backgroundTintList = ColorStateList.valueOf(color)
            binding.attachmentTitle.text = replyTo
            binding.attachmentText.text = replyToText
        }
    }

    override fun onBubbleTypeSelected(bubbleType: GroupPosition) {
        val bubble = when (bubbleType) {
            GroupPosition.FIRST, GroupPosition.SINGLE -> singleBubble
            GroupPosition.MIDDLE -> middleBubble
            GroupPosition.LAST -> lastBubble
        }

        binding.messageBubble.background = bubble
        // isVisible = false yields GONE, which bind later turns into INVISIBLE for bubbles without
        // an avatar.
        binding.avatarContainer.isVisible = bubbleType.isLast() || bubbleType.isSingle()
    }

    private fun loadSingleBubble(): Drawable? = ContextCompat.getDrawable(
        itemView.context,
        IconResources.incomingBubbleSingle
    )


    private fun loadLastBubble(): Drawable? = ContextCompat.getDrawable(
        itemView.context,
        IconResources.incomingBubbleLast
    )


    private fun loadMiddleBubble(): Drawable? = ContextCompat.getDrawable(
        itemView.context,
        IconResources.incomingBubbleMiddle
    )
}
