/*
 * Describes what a search is based on: a location, a text query, or nothing.
 */
package com.priravik.priravik.feature.address_search

import geo.GeoLocation

sealed interface AddressSearchType {
    class ByLocation(private val location: GeoLocation) : AddressSearchType
    class ByQuery(private val query: String) : AddressSearchType
    object Empty : AddressSearchType
}
