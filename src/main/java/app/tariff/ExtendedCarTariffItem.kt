/*
 * Immutable car tariff row model. CarTariffItemCallback matches rows by id and compares all fields
 * through data-class equality.
 */
package app.tariff

data class ExtendedCarTariffItem(
    val id: Int,
    val imageResourceId: Int,
    val title: String,
    val description: String,
    val carMarks: String,
    val isBest: Boolean,
    val isDescriptionEnabled: Boolean,
    val price: String,
    val minPrice: String,
    val deliveryTime: Int,
    val isSelected: Boolean,
    val isMultiple: Boolean,
)
