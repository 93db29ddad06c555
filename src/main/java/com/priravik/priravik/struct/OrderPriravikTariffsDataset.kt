package com.priravik.priravik.struct

/**
 * Every field defaults to null, so OrderPriravikTariffsDataset() is an empty state.
 */
data class OrderPriravikTariffsDataset(
    val tariffs: List<Tariff>? = null,
    val selectedTariff: Tariff? = null,
    val selectedCarrier: Carrier? = null
)
