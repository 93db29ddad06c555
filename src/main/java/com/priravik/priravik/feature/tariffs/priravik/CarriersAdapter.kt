/*
 * Renders a list of carriers as rows and reports taps back through a listener. The owner first
 * calls setCarriers, which replaces the list, records which carrier id to highlight and clears any
 * prices. It may later call invalidatePrices to attach prices keyed by the carrier id as a string.
 * Both calls redraw every row, and each bind reads the current list, selection and price map, so a
 * price shows only after invalidatePrices has run for the current list.
 */
package com.priravik.priravik.feature.tariffs.priravik

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.res.LayoutIds
import app.res.ResourceIds
import com.priravik.priravik.struct.Carrier
import com.priravik.tools.ViewExtension
import drawables.IconResources
import domain.model.HeaderModel

class CarriersAdapter(private val listener: CarrierSelectionListener) :
    RecyclerView.Adapter<CarriersAdapter.CarrierViewHolder>() {

    interface CarrierSelectionListener {
        fun onCarrierSelected(carrier: Carrier)
    }

    inner class CarrierViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(ResourceIds.carrierName)
        val descriptionView: TextView = itemView.findViewById(ResourceIds.carrierDescription)
        val priceView: TextView = itemView.findViewById(ResourceIds.carrierPrice)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarrierViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val itemView = layoutInflater.inflate(LayoutIds.carrier_item, parent, false)
        val holder = CarrierViewHolder(itemView)
        // The listener is set once per created holder and looks up the position at tap time,
        // because a recycled holder may show a different row; NO_POSITION, as for a row being
        // removed, is ignored.
        itemView.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                listener.onCarrierSelected(carriers[position])
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: CarrierViewHolder, position: Int) {
        val carrier = carriers[position]

        // The highlight needs a non-null id equal to selectedCarrier; other rows get a null
        // background, which clears a highlight a recycled view may still carry.
        val backgroundDrawable: Drawable? = if (carrier.carrierId != null && carrier.carrierId == selectedCarrier) {
            ContextCompat.getDrawable(holder.itemView.context, IconResources.selectedCarrierBackground)
        } else {
            null
        }

        holder.itemView.background = backgroundDrawable

        holder.nameView.text = carrier.name

        // An empty or null description uses GONE, so the row collapses instead of leaving a blank
        // line.
        if (!TextUtils.isEmpty(carrier.description)) {
            holder.descriptionView.text = carrier.description
            ViewExtension.setVisibility(holder.descriptionView, View.VISIBLE)
        } else {
            ViewExtension.setVisibility(holder.descriptionView, View.GONE)
        }

        // Keys come from carrierId.toString(), so id 12 looks up "12" and a null id looks up
        // "null". INVISIBLE keeps the price slot's space, so rows with and without a price stay
        // aligned.
        if (prices.containsKey(carrier.carrierId.toString())) {
            holder.priceView.visibility = View.VISIBLE
            holder.priceView.text = prices[carrier.carrierId.toString()]?.price
        } else {
            holder.priceView.visibility = View.INVISIBLE
        }
    }

    override fun getItemCount(): Int {
        return carriers.size
    }

    private var carriers: List<Carrier> = listOf()
    private var prices: Map<String, HeaderModel> = mapOf()
    private var selectedCarrier: Int = 0

    fun setCarriers(carriers: List<Carrier>, selectedCarrier: Int) {
        this.carriers = carriers
        // Prices from an earlier list are dropped so they cannot show against the new rows;
        // invalidatePrices must be called again.
        this.prices = mapOf()
        this.selectedCarrier = selectedCarrier
        notifyDataSetChanged()
    }

    fun invalidatePrices(prices: Map<String, HeaderModel>) {
        this.prices = prices
        notifyDataSetChanged()
    }
}
