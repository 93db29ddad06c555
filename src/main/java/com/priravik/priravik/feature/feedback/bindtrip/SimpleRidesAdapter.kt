/*
 * Renders ride items as plain padded TextViews built in code, with no layout file. A row shows the
 * date, route, short status and price, one per line. Assigning items replaces the list and redraws
 * it, and a tap passes the row's item to the callback.
 */
package com.priravik.priravik.feature.feedback.bindtrip

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.struct.OrderPayment

/** The trips to choose from, one row each (date, route, status, price); a tap picks the trip. */
class SimpleRidesAdapter(
    private val onRideClick: (RideItem) -> Unit
) : RecyclerView.Adapter<SimpleRidesAdapter.RideHolder>() {

    /**
     * id is what BindTripActivity sends back as the chosen trip.
     */
    data class RideItem(
        val id: Long,
        val status: CharSequence?,
        val shortStatus: String?,
        val createdAt: String?,
        val routeAddresses: List<String?>?,
        val paymentInfo: PaymentInfo?,
        val badge: Badge?,
        val isActive: Boolean
    ) {
        data class PaymentInfo(
            val price: String?,
            val description: String?,
            val payments: List<OrderPayment>? = null
        )

        enum class Badge { Waiting, Highlight }
    }

    class RideHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    var items: List<RideItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RideHolder {
        val text = TextView(parent.context).apply {
            // 16 dp converted to pixels and truncated: at density 2.75 this gives 44 px.
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return RideHolder(text)
    }

    override fun onBindViewHolder(holder: RideHolder, position: Int) {
        val ride = items[position]
        // Null parts are dropped, so a ride with no route and no price shows two lines. Route
        // addresses skip nulls and join with arrows, so ["A", null, "B"] gives "A → B". A route
        // that joins to blank text is dropped too.
        holder.text.text = listOfNotNull(
            ride.createdAt,
            ride.routeAddresses?.filterNotNull()?.joinToString(" → ")?.takeIf { it.isNotBlank() },
            ride.shortStatus,
            ride.paymentInfo?.price
        ).joinToString("\n")
        // Set again on each bind, so a reused view reports its current ride.
        holder.text.setOnClickListener { onRideClick(ride) }
    }
}
