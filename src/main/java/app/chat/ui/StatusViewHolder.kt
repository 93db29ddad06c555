/*
 * Binds a date item to a single label. A text date shows its own value in a dedicated text colour
 * over a background drawable. The today case shows a localized string in another colour with no
 * background. Any item that is not a DateItem leaves the label untouched.
 */
package app.chat.ui

import androidx.core.content.ContextCompat
import app.chat.databinding.StatusBinding
import app.chat5.DateItem
import app.chat5.DateSpec
import app.chat5.Item
import colors.ChatColors
import icons.IconResources
import strings.StringRes
import ui.bubble.BubbleViewHolder

class StatusViewHolder(
    private val binding: StatusBinding
) : BubbleViewHolder(binding.root) {

    override fun bind(item: Item) {
        (item as? DateItem)?.let { dateItem ->
            when (val date = dateItem.date) {
                is DateSpec.TextDate -> {
                    binding.dateLabel.setTextColor(binding.root.context.getColor(ChatColors.dateLabelText))
                    binding.dateLabel.text = date.value
                    binding.dateLabel.background =
                        ContextCompat.getDrawable(binding.root.context, IconResources.dateLabelBackground)
                }

                DateSpec.TodayDate -> {
                    binding.dateLabel.setTextColor(binding.root.context.getColor(ChatColors.todayLabelText))
                    binding.dateLabel.text = binding.root.context.getString(StringRes.todayLabel)
                    // The background is cleared here so that a recycled label that last showed a
                    // text date does not keep its background.
                    binding.dateLabel.background = null
                }
            }
        }
    }
}
