package app.favorites

import androidx.recyclerview.widget.h_2
import com.priravik.priravik.struct.Template

/**
 * Final class for DiffUtil callback on favorites list
 */
internal class FavoritesDiffCallback(
    private val mOldItems: MutableList<Template>,
    private val mNewItems: MutableList<Template>
) : h_2.b_2() {

    override fun e(): Int = mOldItems.size

    override fun d(): Int = mNewItems.size

    /**
     * Contents match when the two Templates are equal. Both being null also counts as equal.
     */
    override fun a(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = mOldItems[oldItemPosition]
        val newItem = mNewItems[newItemPosition]
        if (oldItem == null && newItem == null) return true
        if (oldItem != null && newItem != null) return oldItem == newItem
        return false
    }

    /**
     * Identity is the templateId alone, so an edited template is a content change, not a remove
     * and insert.
     */
    override fun b(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = mOldItems[oldItemPosition]
        val newItem = mNewItems[newItemPosition]
        if (oldItem == null && newItem == null) return true
        if (oldItem != null && newItem != null) return oldItem.templateId == newItem.templateId
        return false
    }
}
