/*
 * Bubble view holder for an image bubble layout, built with an image-loading action over an
 * ImageView, a ProgressBar and a nullable string.
 */
package app.chat.ui

import app.chat.databinding.ImageBubbleBinding
import android.widget.ImageView
import android.widget.ProgressBar
import functions.LoadImageAction
import app.chat5.Item
import ui.bubble.BubbleViewHolder

class ImageMessageViewHolder(
    private val binding: ImageBubbleBinding,
    private val loadImage: LoadImageAction<ImageView, ProgressBar, String?, Unit>
) : BubbleViewHolder(binding.root) {

    override fun bind(item: Item) {}
}
