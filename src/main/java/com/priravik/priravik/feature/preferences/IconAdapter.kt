/*
 * Binds each AppIcon to a tile that shows its drawable, and gives the tile matching currentIcon
 * the selected background. A tap updates currentIcon, reports the icon through OnIconClickListener
 * and then redraws all items, so only the new choice stays highlighted.
 */
package com.priravik.priravik.feature.preferences

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import binding.ItemIconBinding
import com.priravik.tools.ViewExtension
import icons.IconResources
import app.res.LayoutIds

class IconAdapter(
    private val icons: List<AppIcon>,
    private var currentIcon: AppIcon,
    private val callback: OnIconClickListener
) : RecyclerView.Adapter<IconAdapter.IconViewHolder>() {

    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        val icon = icons[position]
        // The icon's drawable is set as the background of the inner icon view, while the tile
        // behind it shows the selection state.
        holder.binding.icon.setBackgroundResource(icon.resId)
        ViewExtension.setBackground(
            holder.itemView,
            ContextCompat.getDrawable(
                holder.itemView.context,
                if (currentIcon == icon) IconResources.iconBackgroundSelected else IconResources.iconBackground
            )
        )
        // A new listener is set on every bind and captures this position's icon, so a reused
        // holder never reports the icon it showed before.
        holder.itemView.setOnClickListener { onIconClicked(icon, it) }
    }

    private fun onIconClicked(icon: AppIcon, view: View) {
        // Updated before the callback and the redraw, so the rebinding that follows highlights the
        // new icon.
        currentIcon = icon
        callback.onIconSelected(icon)
        // A full refresh, because both the old and the new highlighted tiles need rebinding. The
        // callback has already run, so the icon is applied before the redraw.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(LayoutIds.itemAppIcon, parent, false)
        return IconViewHolder(itemView)
    }

    override fun getItemCount(): Int = icons.size

    interface OnIconClickListener {
        fun onIconSelected(icon: AppIcon)
    }

    inner class IconViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ItemIconBinding.bind(itemView)
    }
}
