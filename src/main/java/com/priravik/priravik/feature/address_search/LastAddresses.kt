/*
 * Pairs an address list with the search type it belongs to; both fields are reassignable.
 */
package com.priravik.priravik.feature.address_search

import app.place.RouteAddress

data class LastAddresses(
    var type: AddressSearchType,
    var addresses: List<RouteAddress>
)
