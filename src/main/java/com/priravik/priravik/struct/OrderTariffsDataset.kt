/*
 * Bundles a title, tariff categories, selected tariff ids and a selected category, all defaulting
 * to null.
 */
package com.priravik.priravik.struct

data class OrderTariffsDataset(
    val title: CharSequence? = null,
    val categories: List<TariffCategory>? = null,
    val selectedTariffsIds: ArrayList<Int>? = null,
    val selectedCategory: TariffCategory? = null
)
