/*
 * Bubble view holder for a placeholder layout, built with an image-loading action over an
 * ImageView, a ProgressBar and a nullable string.
 */
package app.chat.ui

import app.chat.databinding.PlaceholderBinding
import app.chat5.Item
import android.widget.ImageView
import android.widget.ProgressBar
import functions.LoadImageAction
import ui.bubble.BubbleViewHolder

class ImageLoadingViewHolder(
    private val binding: PlaceholderBinding,
    private val loadImage: LoadImageAction<ImageView, ProgressBar, String?, Unit>
) : BubbleViewHolder(binding.root) {

    override fun bind(item: Item) {}
}
