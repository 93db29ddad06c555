/*
 * Shows tariffs as checkable cards and keeps the checked class ids in its own set, so a recycled
 * card is rebound with the right state. setTariffs replaces both the list and that set, then
 * reports where the first checked tariff sits. A box change updates the set before the listener
 * hears of it.
 */
package com.priravik.priravik.feature.tariffs.priravik

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.CheckableCardBinding
import com.priravik.priravik.struct.Tariff

/**
 * The tariffs screen's tariffs (its caller is PriravikTariffsActivity), a card each: its picture,
 * name and lowest price; a tap asks for its description, its box chooses it.
 */
class TariffsAdapter(private val context: Context, private val listener: Listener) : RecyclerView.Adapter<TariffsAdapter.Card>() {

    interface Listener {
        fun onTariffSelected(tariff: Tariff)
        /**
         * inverted is true when the box was just unchecked.
         */
        fun onTariffChecked(inverted: Boolean, tariff: Tariff)
        fun onTariffScrolled(position: Int)
    }

    class Card(val binding: CheckableCardBinding) : RecyclerView.ViewHolder(binding.root)

    private var tariffs: List<Tariff> = emptyList()
    /**
     * Kept in insertion order.
     */
    private val selectedIds = linkedSetOf<Int>()
    private var currentPosition = 0

    /** The tariffs with the chosen ones checked; the list scrolls to the first chosen one. */
    fun setTariffs(tariffs: List<Tariff>, selectedIds: Set<Int>?) {
        this.tariffs = tariffs
        this.selectedIds.clear()
        selectedIds?.let { this.selectedIds.addAll(it) }
        notifyDataSetChanged()
        // Example: checked ids {5} and tariffs with class ids [3, 5] scroll to 1; if no tariff is
        // checked, the -1 is dropped and nothing scrolls.
        tariffs.indexOfFirst { it.classId in this.selectedIds }.takeIf { it >= 0 }?.let { listener.onTariffScrolled(it) }
    }

    /**
     * A copy, so callers cannot change the adapter's set.
     */
    fun getSelectedIds(): Set<Int> = selectedIds.toSet()

    /** The card the list rests on. */
    fun setCurrentPosition(position: Int) {
        currentPosition = position
    }

    override fun getItemCount(): Int = tariffs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Card =
        Card(CheckableCardBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Card, position: Int) {
        val tariff = tariffs[position]
        with(holder.binding) {
            icon.setImageResource(tariff.getCarIcon())
            label.text = tariff.name
            // A null prefix or price is left out; if both are null, the subtitle is empty.
            subtitle.text = listOfNotNull(tariff.pricePrefix, tariff.minPrice).joinToString(" ")
            // Detached first, so setting isChecked on a recycled card does not fire the previous
            // tariff's listener and change selectedIds.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = tariff.classId in selectedIds
            checkBox.setOnCheckedChangeListener { _, checked ->
                if (checked) selectedIds.add(tariff.classId) else selectedIds.remove(tariff.classId)
                listener.onTariffChecked(!checked, tariff)
            }
            ivInfo.setOnClickListener { listener.onTariffSelected(tariff) }
            root.setOnClickListener { listener.onTariffSelected(tariff) }
        }
    }
}
