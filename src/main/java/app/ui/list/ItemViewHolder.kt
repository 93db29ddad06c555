/*
 * Shows a Label's text in a list row and reports clicks through onClick.
 */
package app.ui.list

import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.chat5.Label
import databinding.ItemBinding

class ItemViewHolder(
    private val viewBinding: ItemBinding,
    private val onClick: (Label) -> Unit
) : RecyclerView.ViewHolder(viewBinding.root) {

    fun bind(data: Label) {
        viewBinding.label.text = data.label
        // Auto-sizes only labels that contain a letter, and others keep a fixed size; the mode is
        // set on every bind, so a reused row never keeps the previous one.
        val hasLetters = data.label.any { it.isLetter() }
        TextViewCompat.setAutoSizeTextTypeWithDefaults(
            viewBinding.label,
            if (hasLetters) TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM else TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE
        )
        viewBinding.label.setOnClickListener { onClick(data) }
    }
}
