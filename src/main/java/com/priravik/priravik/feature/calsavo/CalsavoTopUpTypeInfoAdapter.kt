/*
 * Shows a list of CalsavoTopUpMethod items, one row each, with an icon chosen from the item's type
 * and the item's name as the title. Taps on a row are passed to an optional listener.
 * onCreateViewHolder inflates the row layout, and the view holder looks up its three views once.
 * onBindViewHolder then fills those views and sets the click handler for the item at that
 * position. The list is fixed at construction, so counting and binding always read the same items.
 */
package com.priravik.priravik.feature.calsavo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import drawables.IconResources
import app.res.LayoutIds
import app.res.ResourceIds

import calsavo.CalsavoTopUpMethod

class CalsavoTopUpTypeInfoAdapter(
    private val items: List<CalsavoTopUpMethod>,
    private val callbacks: OnItemSelectedListener?
) : RecyclerView.Adapter<CalsavoTopUpTypeInfoAdapter.TypeInfoViewHolder>() {
    interface OnItemSelectedListener {
        fun onItemSelected(item: CalsavoTopUpMethod)
    }

    /**
     * Holds the row's views so that rebinding a recycled row does not search the layout again.
     */
    class TypeInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: View = itemView.findViewById(ResourceIds.methodContainer)
        val iconView: ImageView = itemView.findViewById(ResourceIds.iconView)
        val titleView: TextView = itemView.findViewById(ResourceIds.titleView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypeInfoViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(LayoutIds.itemTopUpTypeInfo, parent, false)
        return TypeInfoViewHolder(itemView)
    }

    override fun getItemCount() = items.size

    /**
     * A position outside the list leaves the holder as it was. Otherwise the click listener set
     * here replaces the one from any earlier binding, so a recycled row reports the item it now
     * shows.
     */
    override fun onBindViewHolder(holder: TypeInfoViewHolder, position: Int) {
        val item = items.getOrNull(position) ?: return

        holder.container.setOnClickListener { v ->
            notifyItemSelected(item, v)
        }
        holder.iconView.setImageResource(
            when (item.type) {
                CalsavoTopUpMethod.TopUpType.Minimart -> IconResources.minimart
                CalsavoTopUpMethod.TopUpType.MobileBanking -> IconResources.mobileBanking
                CalsavoTopUpMethod.TopUpType.InternetBanking -> IconResources.internetBanking
                CalsavoTopUpMethod.TopUpType.SmsBanking -> IconResources.smsBanking
                CalsavoTopUpMethod.TopUpType.ATM -> IconResources.atm
                CalsavoTopUpMethod.TopUpType.WarungCalsavo -> IconResources.warungCalsavo
                // Unknown types fall back to the internet banking icon
                else -> {
                    IconResources.internetBanking
                }
            }
        )
        holder.titleView.text = item.name
    }

    /**
     * A tap does nothing when no listener was given.
     */
    private fun notifyItemSelected(item: CalsavoTopUpMethod, view: View) {
        callbacks?.onItemSelected(item)
    }
}
