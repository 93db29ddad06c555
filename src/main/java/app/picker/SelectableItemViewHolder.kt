/*
 * Binds one selectable suggestion row: its title, its checkbox state, and a highlighted background
 * while selected. Both the row and the checkbox forward taps to the same callback with the bound
 * item.
 */
package app.picker

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.SelectableItemBinding
import com.priravik.priravik.ui.adapters.SuggestedCardItemUI
import icons.IconResources

class SelectableItemViewHolder(private val binding: SelectableItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(item: SuggestedCardItemUI, onItemSelected: (SuggestedCardItemUI) -> Unit) {
        binding.title.setText(item.title)
        setActive(item.selected)
        binding.root.setOnClickListener { onItemSelected(item) }
        // Row and checkbox both report the same item, so a tap on either target gives the same
        // callback.
        binding.checkBox.setOnClickListener { onItemSelected(item) }
    }

    fun setActive(isActive: Boolean) {
        binding.checkBox.setChecked(isActive)
        // Deselecting sets the background to null rather than restoring any earlier drawable.
        binding.root.background = if (isActive) {
            ContextCompat.getDrawable(binding.root.context, IconResources.activeBackground)
        } else null
    }
}
