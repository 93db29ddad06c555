/*
 * Shows a fixed list of AuthCodeType entries as icon-and-name rows and reports the tapped entry
 * through the callback passed to the constructor.
 */
package app.auth.verify

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageTextItemBinding
import app.user2.AuthCodeType

class ItemAdapter(
    private val data: List<AuthCodeType>,
    private val onItemSelected: ((AuthCodeType) -> Unit)
) : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The click listener captures the item itself rather than the position; since the adapter
        // never changes its list, the tapped row reports the entry bound there.
        data[position].let { item ->
            holder.binding.root.setOnClickListener {
                onItemSelected(item)
            }
            holder.binding.title.setText(item.getName())
            holder.binding.icon.setImageDrawable(item.getIcon(holder.itemView.context))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // attachToParent is false because RecyclerView adds the row view to the parent itself.
        return ItemViewHolder(
            viewBinding = ImageTextItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun getItemCount() = data.size

    inner class ItemViewHolder(viewBinding: ImageTextItemBinding) : RecyclerView.ViewHolder(viewBinding.root) {
        val binding = viewBinding
    }
}
