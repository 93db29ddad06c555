package feed

import androidx.recyclerview.widget.DiffUtil
import app.chat5.Item

/** Compares the chat feed's items by their own rules: same item, same contents, the change payload. */
class ItemDiffCallback : DiffUtil.ItemCallback<Item>() {

    override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean = oldItem.areItemsTheSame(newItem)

    override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean = oldItem.areContentsTheSame(newItem)

    override fun getChangePayload(oldItem: Item, newItem: Item): Any? = oldItem.getChangePayload(newItem)
}
