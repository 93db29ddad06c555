package app.tariff

import androidx.recyclerview.widget.h_2
import tariff.TariffsPanelItem

/**
 * Items are the same when their ids match. Contents match only when every field is equal.
 */
class CarTariffItemCallback : h_2.f_2<ExtendedCarTariffItem>() {
    override fun a(
        oldItem: ExtendedCarTariffItem,
        newItem: ExtendedCarTariffItem
    ): Boolean {
        return oldItem == newItem
    }

    override fun b(
        oldItem: ExtendedCarTariffItem,
        newItem: ExtendedCarTariffItem
    ): Boolean {
        return oldItem.id == newItem.id
    }

    /**
     * Returns the partial-change payloads. The list is empty when only fields such as title or
     * description changed.
     */
    override fun c(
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
            changes.add(TariffsPanelItem.DeliverTime(deliverTime = newItem.deliveryTime))
        }

        return changes
    }
}
