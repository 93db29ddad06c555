/*
 * Binds a list of ActionModel rows into a RecyclerView. Each row shows an HTML-formatted title and
 * subtitle and an amount built by RideTextHelper.withPremiumRubIcon. The item list comes from the
 * constructor. A title or subtitle that renders empty has its view hidden.
 */
package feature.penalty.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.LayoutIds
import app.res.ResourceIds
import app.ui.hide
import app.ui.show
import domain.model.ActionModel
import com.priravik.priravik.utils.RideTextHelper
import com.priravik.tools.StringExtension
import resources.StringRes

class PenaltyItemsAdapter(
    private var items: List<ActionModel>
) : RecyclerView.Adapter<PenaltyItemsAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(LayoutIds.penaltyItem, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        val context = holder.itemView.context

        holder.titleView.text = StringExtension.fromHtml(item.title)
        holder.subtitleView.text = StringExtension.fromHtml(item.subtitle)
        holder.amountView.setText(
            RideTextHelper.withPremiumRubIcon(
                context,
                item.value,
                holder.amountView.textSize
            ),
            TextView.BufferType.SPANNABLE
        )
        // The accessibility description starts from the amount's plain text and swaps any
        // "#maximpremrub#" marker still in it for the localized premiumRub string.
        holder.amountView.contentDescription =
            holder.amountView.text.toString().replace(
                "#maximpremrub#",
                context.resources.getString(StringRes.premiumRub)
            )

        // Visibility is set in both branches because a recycled holder may still be hidden from an
        // earlier row whose text was empty.
        if (holder.titleView.text.isNullOrEmpty()) {
            holder.titleView.hide()
        } else {
            holder.titleView.show()
        }
        if (holder.subtitleView.text.isNullOrEmpty()) {
            holder.subtitleView.hide()
        } else {
            holder.subtitleView.show()
        }
    }

    override fun getItemCount(): Int = items.size

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(ResourceIds.penaltyItemTitle)
        val subtitleView: TextView = itemView.findViewById(ResourceIds.penaltyItemSubtitle)
        val amountView: TextView = itemView.findViewById(ResourceIds.penaltyItemAmount)
    }
}
