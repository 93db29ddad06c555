/*
 * Contract for an order extra: display text, a view factory, availability, tariff ids and route,
 * with comment as its only mutable property.
 */
package com.priravik.priravik.struct

import android.content.Context
import app.location.RouteAddressDto

interface OrderDetails {
    val title: String?

    val subtitle: String?

    fun createView(context: Context): ExtrasHolder

    val isRequired: Boolean

    var comment: String?

    val isAvailable: Boolean

    val options: List<Option>?

    val tariffIds: List<Int>?

    val route: List<RouteAddressDto?>
}
