/*
 * Immutable category filter state; every field defaults to null except isEnabled, which defaults
 * to true.
 */
package com.priravik.priravik.struct

class TariffCategoryFilter (
        val categories: List<TariffCategory>? = null,
        val selectedTariffsIds: List<Int>? = null,
        val selectedCategory: TariffCategory? = null,
        val isEnabled: Boolean = true
)
