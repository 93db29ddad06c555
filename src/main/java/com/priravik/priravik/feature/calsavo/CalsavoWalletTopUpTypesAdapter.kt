/*
 * Lists TopUpMethodTypeDataset entries as rows that show each entry's name, and passes the tapped
 * entry to an optional OnTypeSelectedListener. Rows are inflated in onCreateViewHolder and their
 * views are found once in the view holder. onBindViewHolder fills them and sets the click handler
 * for the bound entry.
 */
package com.priravik.priravik.feature.calsavo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.res.LayoutIds
import app.res.ResourceIds

import com.priravik.priravik.feature.calsavo.models.TopUpMethodTypeDataset

class CalsavoWalletTopUpTypesAdapter(
    private val items: List<TopUpMethodTypeDataset>,
    private val callbacks: OnTypeSelectedListener?,
) : RecyclerView.Adapter<CalsavoWalletTopUpTypesAdapter.TypeViewHolder>() {
    interface OnTypeSelectedListener {
        fun onTypeSelected(item: TopUpMethodTypeDataset)
    }

    class TypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: View = itemView.findViewById(ResourceIds.container)
        val nameView: TextView = itemView.findViewById(ResourceIds.nameView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypeViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(LayoutIds.itemTopUpType, parent, false)
        return TypeViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: TypeViewHolder, position: Int) {
        // An out-of-range position skips binding. The listener set next replaces any earlier one,
        // so a recycled row reports its current entry.
        val item = items.getOrNull(position) ?: return

        holder.container.setOnClickListener { v ->
            notifyItemSelected(item, v)
        }
        holder.nameView.text = item.name
    }

    /**
     * With a null listener a tap is ignored.
     */
    private fun notifyItemSelected(item: TopUpMethodTypeDataset, view: View) {
        callbacks?.onTypeSelected(item)
    }
}
