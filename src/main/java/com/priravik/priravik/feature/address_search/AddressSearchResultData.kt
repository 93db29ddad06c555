/*
 * Holds one set of search results with the query, origin point and requestId that produced it.
 */
package com.priravik.priravik.feature.address_search

import app.map2.MapLocation
import app.place.RouteAddress

data class AddressSearchResultData(
    val list: List<RouteAddress>,
    val needShowResult: Boolean,
    val voiceSearch: Boolean,
    val query: String?,
    val fromPoint: MapLocation?,
    val requestId: String
)
