/*
 * Holds one display row for a parcel tariff, along with the diff rules that
 * ParcelDeliveryTariffAdapter uses. Rows are matched by code and compared by full data-class
 * equality.
 */
package elmeren

import androidx.recyclerview.widget.DiffUtil

data class ParcelDeliveryTariffItem(
    val name: String,
    val description: String,
    val price: String,
    val isSelected: Boolean,
    val code: String
) {
    companion object {
        /**
         * For example, if a row's isSelected goes from false to true and nothing else changes, the
         * payload is true. If its price changed as well, the payload is null and the row is fully
         * rebound.
         */
        val diffCallback = object : DiffUtil.ItemCallback<ParcelDeliveryTariffItem>() {
            override fun areContentsTheSame(
                oldItem: ParcelDeliveryTariffItem,
                newItem: ParcelDeliveryTariffItem
            ): Boolean = oldItem == newItem

            override fun areItemsTheSame(
                oldItem: ParcelDeliveryTariffItem,
                newItem: ParcelDeliveryTariffItem
            ): Boolean = oldItem.code == newItem.code

            // Only the selection state is sent as a partial update
            override fun getChangePayload(
                oldItem: ParcelDeliveryTariffItem,
                newItem: ParcelDeliveryTariffItem
            ): Any? = if (oldItem.isSelected != newItem.isSelected &&
                oldItem.copy(isSelected = newItem.isSelected) == newItem
            ) newItem.isSelected else null
        }
    }
}
