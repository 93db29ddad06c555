package app.chat.ui

import app.chat.databinding.ImageBubbleBinding
import app.chat.ui.actions.LoadImageAction
import app.chat5.Item
import ui.bubble.BubbleViewHolder

/**
 * The item is ignored; the view stays as inflated from its layout.
 */
class ImageMessageViewHolder(
    private val binding: ImageBubbleBinding,
    private val loadImage: LoadImageAction
) : BubbleViewHolder(binding.root) {

    override fun bind(item: Item) {}
}
