/*
 * Renders joint-trip search results in a RecyclerView. Each row shows its route points built into
 * a container, price text, a free-seats chip, a date line, and a selection overlay with a progress
 * bar. The adapter keeps its own item list: setItems replaces it and redraws every row, while
 * setSelectedId redraws only the previously and newly selected rows. Row taps go to ItemCallbacks
 * with the current position and item.
 */
package com.priravik.priravik.feature.joint_trip

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import attrs.AttrIds
import colors.ChatColors
import com.google.android.material.chip.Chip
import com.priravik.priravik.struct.SearchResultJointTrip
import com.priravik.tools.StringExtension
import app.ui.graphics.AvatarBitmaps
import icons.IconResources
import util.DigitConverter
import util.FeatureFlags
import app.res.LayoutIds
import app.res.ResourceIds
import app.ui.hide
import app.ui.invisible
import app.ui.resolveThemeAttr
import app.ui.show
import app.applinks.AppUtils

class RouteAdapter(
    private val context: Context,
    initialItems: List<SearchResultJointTrip>?,
    private val callbacks: ItemCallbacks?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled by copying references from the caller's list, so later changes to that list do not
     * reach the adapter.
     */
    private val items = mutableListOf<SearchResultJointTrip>()
    /**
     * Selection is matched by item id rather than position, so it follows the item when setItems
     * reorders the list. Null means no selection.
     */
    private var selectedId: Long? = null

    init {
        if (initialItems != null) this.items.addAll(initialItems)
    }

    /**
     * Reads adapterPosition at tap time, not bind time, so taps stay correct after the list
     * changes. NO_POSITION, which occurs while a row is being removed, is ignored.
     */
    private fun handleItemClick(holder: ItemViewHolder, adapter: RouteAdapter, view: View?) {
        val position = holder.adapterPosition
        if (position != RecyclerView.NO_POSITION) {
            adapter.callbacks?.onItemSelected(position, adapter.items.getOrNull(position))
        }
    }

    /**
     * The click listener is attached once per holder here, not on every bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(LayoutIds.itemJointTripSearch, parent, false)

        return ItemViewHolder(view).also { holder ->
            view.setOnClickListener {
                handleItemClick(holder, this, it)
            }
        }
    }

    private val JOINT_TRIP_SEARCH_ICON_SIZE_DP = 12

    /**
     * Holders are recycled, so all item-specific views are reset on every bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            val item = items.getOrNull(position)

            // Cleared first so point rows from a previously bound item do not pile up.
            holder.getContainer().removeAllViews()
            val pointsCount = item?.points?.size ?: 0
            // Null points are skipped, but i keeps the original index, which drives the line, icon
            // and badge choices.
            for (i in 0 until pointsCount) {
                val point = item?.points?.getOrNull(i)
                if (point != null) {
                    val pointView = View.inflate(context, LayoutIds.itemRoutePoint, null)
                    val icon = pointView.findViewById<ImageView>(ResourceIds.pointIcon)
                    val topLine = pointView.findViewById<View>(ResourceIds.pointTopLine)
                    val bottomLine = pointView.findViewById<View>(ResourceIds.pointBottomLine)
                    val titleView = pointView.findViewById<TextView>(ResourceIds.pointTitle)
                    val subtitleView = pointView.findViewById<TextView>(ResourceIds.pointSubtitle)
                    // Connector lines: the first point hides its top line and shows its bottom
                    // line only if more points follow, the last shows only the top line, and
                    // middle points show both. For 3 points, point 0 is tinted start, 1 is a
                    // middle point and 2 is the finish.
                    if (i == 0) {
                        topLine.visibility = View.GONE
                        bottomLine.visibility = if (pointsCount > 1) View.VISIBLE else View.GONE
                        icon.setColorFilter(ContextCompat.getColor(context, ChatColors.firstPointTint))
                    } else if (i == pointsCount - 1) {
                        topLine.visibility = View.VISIBLE
                        bottomLine.visibility = View.GONE
                        icon.colorFilter = null
                    } else {
                        topLine.visibility = View.VISIBLE
                        bottomLine.visibility = View.VISIBLE
                        icon.colorFilter = null
                    }
                    // With a single point, i is 0 and the first branch wins, so it shows the start
                    // icon. Middle points get resource 0 here and are then given a badge.
                    icon.setImageResource(
                        when (i) {
                            0 -> IconResources.routeStart
                            pointsCount - 1 -> IconResources.routeFinish
                            else -> 0
                        }
                    )
                    // Intermediate points show their number instead of an icon
                    if (pointsCount > 2 && i > 0 && i < pointsCount - 1) {
                        // The badge text is the index itself, so the first intermediate point
                        // shows "1".
                        icon.setImageBitmap(
                            AvatarBitmaps.createBadgeBitmap(
                                JOINT_TRIP_SEARCH_ICON_SIZE_DP,
                                ContextCompat.getColor(context, ChatColors.badgeBackground),
                                Color.WHITE,
                                i.toString(),
                                9,
                                false,
                                context
                            )
                        )
                    }
                    titleView.setTextColor(
                        AppUtils.resolveThemeColor(
                            context,
                            AttrIds.textColor,
                            Color.BLACK
                        )
                    )
                    subtitleView.setTextColor(
                        AppUtils.resolveThemeColor(
                            context,
                            AttrIds.textColor,
                            Color.BLACK
                        )
                    )
                    titleView.text = point.title
                    subtitleView.text = point.subtitle
                    // Hides an empty subtitle so it takes no space.
                    if (subtitleView.text.isNullOrEmpty()) subtitleView.hide() else subtitleView.show()
                    holder.getContainer().addView(pointView)
                }
            }

            // Price text appears only when a title exists, and a null subtitle becomes empty text.
            // invisible rather than hide keeps the row height steady.
            if (item?.priceDetails?.title != null) {
                holder.getTitleView().text = StringExtension.fromHtml(item.priceDetails.title)
                holder.getSubtitleView().text = StringExtension.fromHtml(item.priceDetails.subtitle ?: "")
                holder.getTitleView().show()
                holder.getSubtitleView().show()
            } else {
                holder.getTitleView().invisible()
                holder.getSubtitleView().invisible()
            }

            // Theme chip colour with alpha 26 out of 255, about 10% opacity.
            holder.getChip().chipBackgroundColor = ColorStateList.valueOf(
                ColorUtils.setAlphaComponent(
                    context.resolveThemeAttr(AttrIds.chipColor),
                    26
                )
            )
            // Without the flag, a null seat count sets null text. With the flag, it sets an empty
            // string.
            if (FeatureFlags.isPersianDigitsEnabled()) {
                holder.getChip().text = item?.freeSeats?.toString()?.let { DigitConverter.toPersianDigits(it) } ?: ""
            } else {
                holder.getChip().text = item?.freeSeats?.toString()
            }

            if (item?.dateString.isNullOrEmpty()) {
                holder.getExtraView().hide()
            } else {
                holder.getExtraView().text = item?.dateString
                holder.getExtraView().show()
            }

            // Shows the overlay and progress only on the row whose id matches the selection. A
            // null selection never matches.
            if (selectedId != null && item?.id == selectedId) {
                holder.getRootView().show()
                holder.getProgressBar().show()
            } else {
                holder.getRootView().hide()
                holder.getProgressBar().hide()
            }
        }
    }

    /**
     * A null argument empties the list. All rows are redrawn.
     */
    fun setItems(items: List<SearchResultJointTrip>?) {
        this.items.clear()
        if (items != null) this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Returns a snapshot copy, so callers cannot modify the adapter's list.
     */
    fun getItems(): List<SearchResultJointTrip> = items.toList()

    fun hasSelection() = selectedId != null

    /**
     * Finds both positions before overwriting selectedId, then redraws only those rows. With
     * duplicate ids, the last matching index is used. An id not in the list only clears the old
     * row.
     */
    fun setSelectedId(id: Long?) {
        var oldPosition: Int? = null
        var newPosition: Int? = null
        items.forEachIndexed { index, item ->
            if (item.id == this.selectedId) oldPosition = index
            if (item.id == id) newPosition = index
        }

        this.selectedId = id

        oldPosition?.let { notifyItemChanged(it) }
        newPosition?.let { notifyItemChanged(it) }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * There is a single view type, but onBindViewHolder still checks the holder type.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    /**
     * Looks up each child view once when the holder is created, so binds avoid repeated
     * findViewById calls.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rootView: View = itemView.findViewById(ResourceIds.selectionView)
        private val progressBar: ProgressBar = itemView.findViewById(ResourceIds.progressBar)
        private val container: LinearLayout = itemView.findViewById(ResourceIds.pointsContainer)
        private val titleView: TextView = itemView.findViewById(ResourceIds.priceTitle)
        private val subtitleView: TextView = itemView.findViewById(ResourceIds.priceSubtitle)
        private val chip: Chip = itemView.findViewById(ResourceIds.seatsChip)
        private val extraView: TextView = itemView.findViewById(ResourceIds.dateText)

        fun getChip() = chip

        fun getRootView() = rootView

        fun getContainer() = container

        fun getProgressBar() = progressBar

        fun getExtraView() = extraView

        fun getTitleView() = titleView

        fun getSubtitleView() = subtitleView
    }

    /**
     * Receives the tapped position and the item, which is null if the position is past the list
     * end.
     */
    interface ItemCallbacks {
        fun onItemSelected(position: Int, item: SearchResultJointTrip?)
    }
}
