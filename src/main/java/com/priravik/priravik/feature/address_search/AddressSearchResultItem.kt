/*
 * One display row for a search result, holding its marker colour, distance from the user and
 * source address.
 */
package com.priravik.priravik.feature.address_search

import androidx.annotation.ColorInt
import app.place.RouteAddress

data class AddressSearchResultItem(
    val title: String,
    val subTitle: String,
    @ColorInt val markerColor: Int,
    val distanceFromUser: Int,
    val routePointResponse: RouteAddress
)
