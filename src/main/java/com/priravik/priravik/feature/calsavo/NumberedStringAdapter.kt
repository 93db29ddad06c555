/*
 * Shows a list of strings in a RecyclerView, each row pairing a one-based number with its text and
 * tinting the number view's background with a fixed badge color.
 */
package com.priravik.priravik.feature.calsavo

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.res.LayoutIds
import app.res.ResourceIds
import colors.ChatColors

class NumberedStringAdapter(private val items: List<String>) : RecyclerView.Adapter<NumberedStringAdapter.NumberedItemViewHolder>() {

    class NumberedItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val indexView: TextView = itemView.findViewById(ResourceIds.text)
        val textView: TextView = itemView.findViewById(ResourceIds.number)
    }

    override fun onBindViewHolder(holder: NumberedItemViewHolder, position: Int) {
        // getOrNull returns null only for an out-of-range position, leaving the row unchanged
        // instead of throwing; the tint below applies only when the active background drawable is
        // a GradientDrawable, and other backgrounds keep their own color.
        val item = items.getOrNull(position)
        if (item != null) {
            // Tint the index badge background
            (holder.indexView.background.current as? GradientDrawable)?.setColor(
                    ContextCompat.getColor(holder.indexView.context, ChatColors.badgeBackground)
            )
            // Numbers start at 1: position 0 shows "1", position 4 shows "5".
            holder.indexView.text = (position + 1).toString()
            holder.textView.text = item
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NumberedItemViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies its layout params.
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.numberedItem, parent, false)
        return NumberedItemViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

}
