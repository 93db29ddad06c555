/*
 * Shows the saved cards as a list, each bound to a selectable row that reports a tap through the
 * click callback given at construction. ListAdapter compares each newly submitted list with the
 * old one using the Diff rules below, so only changed rows are rebound.
 */
package app.picker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.binding.SelectableItemBinding
import com.priravik.priravik.ui.adapters.SuggestedCardItemUI

/** The saved cards of the card-payment panel, one selectable row each. */
class SuggestedCardsAdapter(
    private val onCardClick: (SuggestedCardItemUI) -> Unit,
) : ListAdapter<SuggestedCardItemUI, SelectableItemViewHolder>(Diff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SelectableItemViewHolder(SelectableItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: SelectableItemViewHolder, position: Int) {
        holder.bind(getItem(position), onCardClick)
    }

    /**
     * Rows are matched by bindingId, so a card whose other fields change is updated in place
     * rather than removed and added again; contents are compared with ==.
     */
    private object Diff : DiffUtil.ItemCallback<SuggestedCardItemUI>() {
        override fun areItemsTheSame(oldItem: SuggestedCardItemUI, newItem: SuggestedCardItemUI) =
            oldItem.bindingId == newItem.bindingId

        override fun areContentsTheSame(oldItem: SuggestedCardItemUI, newItem: SuggestedCardItemUI) = oldItem == newItem
    }
}
