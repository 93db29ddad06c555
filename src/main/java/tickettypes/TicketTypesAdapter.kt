/*
 * Passes ticket-type key-value items and a click listener to ItemListAdapter, changing only the
 * row layout: each view holder inflates item_ticket_type.
 */
package tickettypes

import android.view.LayoutInflater
import android.view.ViewGroup
import app.linkitems.KeyValue
import app.picker.ItemListAdapter
import app.res.LayoutIds

class TicketTypesAdapter(items: List<KeyValue>?, listener: ItemListAdapter.ItemClickListener) :
    ItemListAdapter(items, listener) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemListAdapter.ViewHolder {
        val layout = LayoutIds.item_ticket_type
        // Passing false keeps the row detached, so the list attaches it itself.
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return ViewHolder(view)
    }
}
