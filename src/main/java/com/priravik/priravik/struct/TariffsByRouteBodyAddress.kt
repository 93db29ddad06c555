package com.priravik.priravik.struct

import qa.c_2

/**
 * Ids and type are non-null Ints; toRouteAddress passes 0 for each absent value.
 */
data class TariffsByRouteBodyAddress(
    @c_2("streetId") val streetId: Long,
    @c_2("house") val house: String?,
    @c_2("addressId") val addressId: Int,
    @c_2("addressName") val addressName: String?,
    @c_2("placeId") val placeId: Int,
    @c_2("location") val location: Location2?,
    @c_2("comment") val comment: String?,
    @c_2("zoneId") val zoneId: Int,
    @c_2("type") val type: Int
)
