/*
 * Binds a list of tariff cards, each through a TariffViewHolder built on a CheckableCardBinding.
 * Items are compared by TariffDiffCallback. When only price, selection or delivery time change,
 * the payloads from that callback update just those parts of the card. Any other change, or an
 * empty payload, leads to a full bind.
 */
package tariff

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.binding.CheckableCardBinding
import app.strings.StringManager
import tariffmodel.TariffItem

class TariffAdapter(
    private val stringManager: StringManager,
    private val onTariffClicked: (TariffItem) -> Unit,
    private val onDescriptionClicked: (TariffItem) -> Unit
) : ListAdapter<TariffItem, TariffViewHolder>(TariffDiffCallback()) {

    override fun onBindViewHolder(holder: TariffViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * DiffUtil can merge several changes into one payloads list, and getChangePayload returns a
     * list per change. Both are flattened here into one list of TariffsPanelItem entries.
     */
    override fun onBindViewHolder(holder: TariffViewHolder, position: Int, payloads: MutableList<Any?>) {
        val params: MutableList<Any?> = mutableListOf()
        for (payload in payloads) {
            if (payload is Iterable<*>) {
                params.addAll(payload)
            } else {
                params.add(payload)
            }
        }
        // If DiffUtil returned an empty list because fields outside the payload set changed,
        // params stays empty and the card is fully rebound. Entries of any other type fall through
        // the when unhandled.
        if (params.isNotEmpty()) {
            for (item in params) {
                when (item) {
                    is TariffsPanelItem.Price -> {
                        holder.bindPrice(item.price, item.minPrice, true)
                    }

                    is TariffsPanelItem.Selected -> {
                        holder.bindSelection(item.isSelected, item.isMultiple)
                    }

                    is TariffsPanelItem.DeliverTime -> {
                        // A null delivery time is passed as 0, which hides the subtitle.
                        holder.bindDeliveryTime(item.deliveryTime ?: 0)
                    }
                }
            }
        } else {
            this.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TariffViewHolder(
        stringManager,
        CheckableCardBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        onDescriptionClicked,
        onTariffClicked
    )
}
