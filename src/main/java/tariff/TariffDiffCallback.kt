/*
 * Tells DiffUtil whether two TariffItem values are the same tariff, using id. It also builds a
 * payload list so that price, selection and delivery-time changes can be applied without a full
 * rebind.
 */
package tariff

import androidx.recyclerview.widget.DiffUtil
import tariffmodel.TariffItem

class TariffDiffCallback: DiffUtil.ItemCallback<TariffItem>() {
    override fun areItemsTheSame(
        oldItem: TariffItem,
        newItem: TariffItem
    ): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(
        oldItem: TariffItem,
        newItem: TariffItem
    ): Boolean {
        return oldItem == newItem
    }

    /**
     * Copying the old item with every payload-covered field taken from the new one isolates the
     * other fields. If the copy still differs from newItem, something else changed, and the empty
     * list makes the adapter do a full bind. The delivery time is only copied when the new price
     * is non-null. For example, if the price becomes null and the delivery time changes, the copy
     * keeps the old delivery time, differs from newItem, and a full bind follows.
     */
    override fun getChangePayload(oldItem: TariffItem, newItem: TariffItem): Any? {
        val withPayloadFields = oldItem.copy(
            price = newItem.price,
            minPrice = newItem.minPrice,
            isSelected = newItem.isSelected,
            isMultiple = newItem.isMultiple,
            deliveryTime = if (newItem.price != null) newItem.deliveryTime else oldItem.deliveryTime
        )
        if (withPayloadFields != newItem) {
            return emptyList<Any>()
        }
        return buildList {
            if (oldItem.price != newItem.price || oldItem.minPrice != newItem.minPrice) {
                add(TariffsPanelItem.Price(newItem.price, newItem.minPrice))
            }

            if (oldItem.isSelected != newItem.isSelected || oldItem.isMultiple != newItem.isMultiple) {
                add(TariffsPanelItem.Selected(newItem.isSelected, newItem.isMultiple))
            }

            // This mirrors TariffViewHolder.bind, which only applies the delivery time when a
            // price exists.
            if (newItem.price != null && oldItem.deliveryTime != newItem.deliveryTime) {
                add(TariffsPanelItem.DeliverTime(newItem.deliveryTime))
            }
        }
    }
}
