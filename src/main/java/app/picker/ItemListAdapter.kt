/*
 * Shows a list of key/value entries as text rows in a RecyclerView and passes a tapped entry back
 * through ItemClickListener. Each bind fills a row from the entry's value and attaches a click
 * handler holding that entry.
 */
package app.picker

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.linkitems.KeyValue
import app.res.LayoutIds
import app.res.ResourceIds
import app.ui.setOnDebouncedClickListener

open class ItemListAdapter(
    private var items: List<KeyValue?>?,
    private val callback: ItemClickListener
) :
    RecyclerView.Adapter<ItemListAdapter.ViewHolder>() {
    interface ItemClickListener {
        fun onItemClick(data: KeyValue)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items?.get(position) ?: return
        // Rows are recycled, so each bind sets the style either way: an entry keyed "close" turns
        // bold, and any other entry is reset to normal so that a reused bold row does not stay
        // bold.
        if ("close" == item.key) {
            holder.textView.setTypeface(holder.textView.typeface, Typeface.BOLD)
        } else {
            holder.textView.setTypeface(Typeface.create(holder.textView.typeface, Typeface.NORMAL))
        }

        holder.textView.text = item.value
        // The listener is replaced on every bind so it refers to the entry now bound, not to one
        // from the row's earlier position.
        holder.itemView.setOnDebouncedClickListener {
            callback.onItemClick(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.listTextItem, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(ResourceIds.resId2131363235) as TextView
    }
}
