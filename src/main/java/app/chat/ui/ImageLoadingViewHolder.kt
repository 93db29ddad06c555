package app.chat.ui

import app.chat.databinding.PlaceholderBinding
import app.chat5.Item
import app.chat.ui.actions.LoadImageAction
import ui.bubble.BubbleViewHolder

class ImageLoadingViewHolder(
    private val binding: PlaceholderBinding,
    private val loadImage: LoadImageAction
) : BubbleViewHolder(binding.root) {

    /**
     * The item is ignored; the view stays as inflated from its layout.
     */
    override fun bind(item: Item) {}
}
