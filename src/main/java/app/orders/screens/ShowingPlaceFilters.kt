/*
 * Picks the options whose showingPlace equals one fixed screen name for each public filter; a null
 * list gives null.
 */
package app.orders.screens

import com.priravik.priravik.struct.Option

/**
 * Matching is exact and case-sensitive.
 */
private fun List<Option>?.filterByShowingPlace(showingPlace: String): List<Option>? =
    this?.filter { it.showingPlace == showingPlace }?.toList()


fun List<Option>?.filterAdditionalScreen(): List<Option>? =
    filterByShowingPlace("additional_screen")

fun List<Option>?.filterDeliveryScreen(): List<Option>? =
    filterByShowingPlace("delivery_screen")

fun List<Option>?.filterOrderScreen(): List<Option>? =
    filterByShowingPlace("order_screen")
