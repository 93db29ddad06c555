/*
 * DiffUtil item callback for car tariff rows. Rows match by id, and their contents are compared
 * with full data-class equality. When contents differ, getChangePayload returns a list of
 * TariffsPanelItem entries for the price, selection and delivery-time changes, so the adapter can
 * rebind only those parts.
 */
package app.tariff

import androidx.recyclerview.widget.DiffUtil
import tariff.TariffsPanelItem

class CarTariffItemCallback : DiffUtil.ItemCallback<ExtendedCarTariffItem>() {
    override fun areContentsTheSame(
        oldItem: ExtendedCarTariffItem,
        newItem: ExtendedCarTariffItem
    ): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(
        oldItem: ExtendedCarTariffItem,
        newItem: ExtendedCarTariffItem
    ): Boolean {
        return oldItem.id == newItem.id
    }

    override fun getChangePayload(
        oldItem: ExtendedCarTariffItem,
        newItem: ExtendedCarTariffItem
    ): Any {

        val changes= mutableListOf<Any>()

        // Check if price or minPrice changed
        if (oldItem.price != newItem.price || oldItem.minPrice != newItem.minPrice) {
            changes.add(
                TariffsPanelItem.Price(
                    price = newItem.price,
                    minPrice = newItem.minPrice,
                )
            )
        }

        // Check if selection state changed
        if (oldItem.isSelected != newItem.isSelected || oldItem.isMultiple != newItem.isMultiple) {
            changes.add(
                TariffsPanelItem.Selected(
                    isSelected = newItem.isSelected,
                    isMultiple = newItem.isMultiple,
                )
            )

        }

        // Check if delivery time changed
        if (newItem.price.isNotBlank() && oldItem.deliveryTime != newItem.deliveryTime) {
            // Delivery time counts only when the new price is non-blank. For example, a change
            // from 3 to 5 with price "" adds no DeliverTime entry.
            changes.add(TariffsPanelItem.DeliverTime(deliveryTime = newItem.deliveryTime))
        }

        // When only untracked fields such as title, description or image differ, the returned list
        // is empty, not null.
        return changes
    }
}
