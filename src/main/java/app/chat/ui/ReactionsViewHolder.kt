/*
 * Bubble view holder for a reactions layout, with a click callback that takes a long id and a
 * string id. A layout inflater is taken from the root view's context when the holder is built. The
 * companion forwards chip clicks to that callback, and a helper reports whether the default locale
 * reads right to left.
 */
package app.chat.ui

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import app.chat.databinding.ReactionsBinding
import app.chat5.ChatItem
import app.chat5.Item
import app.chat5.Label
import ui.bubble.BubbleViewHolder
import java.util.Locale

class ReactionsViewHolder(
    private val binding: ReactionsBinding,
    private val onActionClick: (Long, String) -> Unit
) : BubbleViewHolder(binding.root) {

    private val inflater = LayoutInflater.from(binding.root.context)

    override fun bind(item: Item) {
    }

    companion object {
        /**
         * Passes the header's id and then the label's id to the holder's click callback.
         */
        private fun handleChipClick(
            holder: ReactionsViewHolder,
            header: ChatItem.ChatHeader,
            label: Label.DefaultLabel,
            view: View
        ): Unit = holder.onActionClick(header.id, label.id)
    }

    /**
     * Uses the process-wide default locale, so a per-view layout direction has no effect on the
     * answer.
     */
    private fun isRightToLeft(): Boolean {
        val currentLocale = Locale.getDefault()
        return TextUtils.getLayoutDirectionFromLocale(currentLocale) ==
                View.LAYOUT_DIRECTION_RTL
    }
}
