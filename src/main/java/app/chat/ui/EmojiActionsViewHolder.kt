/*
 * Shows a survey item as an optional emoji, a title and a two-column grid of label actions. The
 * holder creates one adapter, one grid layout manager and one spacing decoration, and reattaches
 * them to the same RecyclerView on every bind, so a rebind only swaps the label list. The onAction
 * callback goes to the adapter, which reports label taps through it.
 */
package app.chat.ui

import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import app.chat.databinding.EmojiBinding
import app.chat.ui.adapter.ChatActionAdapter
import feed.SpacingItemDecoration
import app.chat5.ChatItem
import app.chat5.Item
import app.chat5.Label
import app.ui.dpToPxInt
import ui.bubble.BubbleViewHolder

class EmojiActionsViewHolder(
    private val binding: EmojiBinding,
    onAction: (Label) -> Unit
) : BubbleViewHolder(binding.root) {

    private val adapter = ChatActionAdapter(onAction)

    private val layoutManager = GridLayoutManager(binding.root.context, 2).apply {
        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // With the grid's two spans, each action takes one column; a span of 2 would apply
            // only if the span count were one.
            override fun getSpanSize(position: Int): Int =
                if (spanCount > 1) 1 else 2
        }
    }

    /**
     * 8 dp is converted to pixels once and passed as both decoration arguments.
     */
    private val spacingDecoration = binding.root.context.dpToPxInt(8).let { SpacingItemDecoration(it, it) }

    override fun bind(item: Item) {
        // An item of any other type leaves the views as they were.
        val customItem = item as? ChatItem.SurveyItem ?: return
        with(customItem) {
            val shouldShowUsrMsg = iconEmoji.isNotBlank()
            binding.emoji.isVisible = shouldShowUsrMsg
            binding.emoji.text = iconEmoji
            binding.title.text = label

            with(binding.actions) {
                layoutManager = this@EmojiActionsViewHolder.layoutManager
                adapter = this@EmojiActionsViewHolder.adapter
                // Added once so that rebinding does not stack the spacing
                if (itemDecorationCount == 0) {
                    addItemDecoration(spacingDecoration)
                }
            }

            bindActions(actions)
        }
    }

    private fun bindActions(actions: List<Label>) {
        adapter.submitActions(actions)
        binding.actions.isVisible = actions.isNotEmpty()
    }

    companion object {}
}
