/*
 * Shows each PenaltyButton as a Button row in a RecyclerView, giving the first row its own layout.
 * Clicks are reported to an optional ItemClickListener along with the row position and item. The
 * list is fixed at construction.
 */
package com.priravik.priravik.feature.trip.cancel.penalty

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import feature.penalty.model.CancelTripPenaltyInfo
import app.res.LayoutIds
import app.res.ResourceIds

class TripPenaltyAdapter(
    private val items: List<CancelTripPenaltyInfo.PenaltyButton>,
    private val callbacks: ItemClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface ItemClickListener {
        fun onItemClick(position: Int, item: CancelTripPenaltyInfo.PenaltyButton)
    }

    override fun getItemCount() = items.size

    /**
     * Position 0 gets view type 1 and every later row gets type 2; for example, three items give
     * types 1, 2, 2.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 1 else 2
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The first button uses its own layout
        val inflaterId = if (viewType == 1) LayoutIds.penaltyButtonFirst else LayoutIds.penaltyButton
        return PenaltyViewHolder(LayoutInflater.from(parent.context).inflate(inflaterId, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getOrNull skips binding for a position outside the list. A layout without the
        // penaltyButton view leaves button null, so that row is not bound.
        items.getOrNull(position)?.let { item ->
            if (holder is PenaltyViewHolder) {
                holder.button?.apply {
                    text = item.title
                    // The listener captures the position at bind time. When callbacks is null,
                    // clicks do nothing.
                    setOnClickListener { callbacks?.onItemClick(position, item) }
                }
            }
        }
    }
    
    private class PenaltyViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val button: Button? = item.findViewById<Button>(ResourceIds.penaltyButton)
    }
}
