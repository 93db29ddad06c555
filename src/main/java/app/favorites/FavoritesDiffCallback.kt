/*
 * Compares old and new favorites lists for DiffUtil, where entries may be null. Two nulls count as
 * the same item with the same contents, and a null never matches a non-null.
 */
package app.favorites

import androidx.recyclerview.widget.DiffUtil
import com.priravik.priravik.struct.Template

/**
 * Final class for DiffUtil callback on favorites list
 */
internal class FavoritesDiffCallback(
    private val mOldItems: MutableList<Template?>,
    private val mNewItems: MutableList<Template?>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = mOldItems.size

    override fun getNewListSize(): Int = mNewItems.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = mOldItems[oldItemPosition]
        val newItem = mNewItems[newItemPosition]
        if (oldItem == null && newItem == null) return true
        // Content equality relies on Template's own equals.
        if (oldItem != null && newItem != null) return oldItem == newItem
        return false
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = mOldItems[oldItemPosition]
        val newItem = mNewItems[newItemPosition]
        if (oldItem == null && newItem == null) return true
        // Identity is templateId alone, so an edited template keeps its row and is reported as a
        // content change rather than a removal and insertion.
        if (oldItem != null && newItem != null) return oldItem.templateId == newItem.templateId
        return false
    }
}
