/*
 * Display data for one tariff code; defaults give the generic tariff icon and empty texts.
 */
package app.tariff

import app.ui.resources.IconResources

data class CarTariffMappingData(
    val imageResourceId: Int = IconResources.tariffDefault,
    val title: String? = null,
    val description: String = "",
    val carMarks: String = "",
    val isBest: Boolean = false
)
