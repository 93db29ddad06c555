/*
 * Wraps a date layout in a bubble view holder whose bind changes nothing.
 */
package app.chat.ui

import app.chat.databinding.DateBinding
import app.chat5.Item
import ui.bubble.BubbleViewHolder

class DateHeaderViewHolder(
    binding: DateBinding
) : BubbleViewHolder(binding.root) {

    override fun bind(item: Item) {}
}
