/*
 * Immutable tariff list with the chosen tariff and carrier; it is enabled by default.
 */
package com.priravik.priravik.struct

class TariffSelection(
        val tariffs: List<Tariff>? = null,
        val selectedTariff: Tariff? = null,
        val selectedCarrier: Carrier? = null,
        val isEnabled: Boolean = true
)
