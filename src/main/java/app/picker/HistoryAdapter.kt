/*
 * Lists history entries, each with a title, an optional subtitle and an optional details line.
 * Null entries are allowed and leave the subtitle and details hidden. Entries from the constructor
 * and from addItems are appended to one internal list that is never cleared, so the list only
 * grows. Inactive entries get the secondary text colour, and active ones get the bold text
 * appearance.
 */
package app.picker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.colors.ChatColors
import app.history.HistoryItem
import app.res.LayoutIds
import app.res.ResourceIds
import app.stringres.StringRes
import app.styles.AppStyles
import app.ui.hide
import app.ui.show
import com.priravik.priravik.utils.RideTextHelper

class HistoryAdapter(
    private val context: Context,
    history: List<HistoryItem?>?
) : RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>() {
    /**
     * Views are looked up once per holder and may be null if the layout lacks an id, which is why
     * every use below goes through ?. or the hide/show helpers.
     */
    inner class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView?
        var subtitleView: TextView?
        var detailView: TextView?

        init {
            titleView = itemView.findViewById<TextView>(ResourceIds.historyTitle)
            subtitleView = itemView.findViewById<TextView>(ResourceIds.historySubtitle)
            detailView = itemView.findViewById<TextView>(ResourceIds.historyDetails)
        }
    }

    /**
     * The caller's entries are copied in, so later changes to the passed list do not show in the
     * adapter.
     */
    private val items: MutableList<HistoryItem?> = ArrayList()

    init {
        if (history != null) {
            items.addAll(history)
        }
    }

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        val item = items[position]
        holder.titleView?.text = item?.title
        val subtitle = item?.subtitle
        // Clearing the text as well as hiding the view keeps a recycled holder from holding the
        // previous entry's subtitle.
        if (item == null || subtitle.isNullOrEmpty()) {
            holder.subtitleView?.text = ""
            holder.subtitleView.hide()
        } else {
            holder.subtitleView?.text = subtitle
            holder.subtitleView.show()
            // Inactive entries are greyed with the secondary colour, and active ones get the bold
            // appearance style.
            if (!item.isActive) {
                holder.subtitleView?.setTextColor(ContextCompat.getColor(context, ChatColors.secondaryText))
            } else {
                holder.subtitleView?.setTextAppearance(AppStyles.boldTextAppearance)
            }
        }

        val details = item?.details
        if (item == null || details.isNullOrEmpty()) {
            holder.detailView?.text = ""
            holder.detailView.hide()
        } else {
            // The text comes from RideTextHelper.withPremiumRubIconDp with 24 as its dp argument
            // and is stored as SPANNABLE; the content description below is read back from this
            // stored text.
            holder.detailView?.setText(
                RideTextHelper.withPremiumRubIconDp(context, details, 24),
                TextView.BufferType.SPANNABLE
            )
            // Метка иконки рубля заменяется читаемым текстом для озвучивания
            val contentDescription = holder.detailView?.text?.toString()
                ?.replace("#maximpremrub#", context.resources.getString(StringRes.rubSymbol), false)
            // Only the accessibility label gets the replaced text; the displayed text keeps its
            // spans.
            holder.detailView?.contentDescription = contentDescription
            holder.detailView.show()
            if (!item.isActive) {
                holder.detailView?.setTextColor(ContextCompat.getColor(context, ChatColors.secondaryText))
            } else {
                holder.detailView?.setTextAppearance(AppStyles.boldTextAppearance)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(
            LayoutIds.historyItem,
            parent,
            false
        )
        return HistoryViewHolder(view)
    }

    /**
     * Appends rather than replaces, keeps duplicates, and still redraws every row when history is
     * null.
     */
    fun addItems(history: List<HistoryItem?>?) {
        if (history != null) {
            items.addAll(history)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
