/*
 * Three kinds of tariff panel value: selection flags, price with minimum price, and optional
 * delivery time.
 */
package tariff

sealed interface TariffsPanelItem {
    data class Selected(val isSelected: Boolean, val isMultiple: Boolean) : TariffsPanelItem
    data class Price(val price: String?, val minPrice: String?) : TariffsPanelItem
    data class DeliverTime(val deliveryTime: Int?) : TariffsPanelItem
}
