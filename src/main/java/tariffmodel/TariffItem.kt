package tariffmodel

/** A tariff row of the tariffs panel: the tariff, its price and delivery time, and whether it is chosen. */
data class TariffItem(
    val id: Int,
    val categoryCode: String,
    val title: String?,
    val description: String?,
    val price: String?,
    val minPrice: String?,
    val deliveryTime: Int?,
    val isSelected: Boolean,
    val isMultiple: Boolean,
    val hasInfo: Boolean,
    val isNew: Boolean,
)
