/*
 * Gson serializes this under the annotated keys. The id, zone and type fields are non-null
 * numbers, while house, addressName, location and comment may be null.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

data class TariffsByRouteBodyAddress(
    @SerializedName("streetId") val streetId: Long,
    @SerializedName("house") val house: String?,
    @SerializedName("addressId") val addressId: Int,
    @SerializedName("addressName") val addressName: String?,
    @SerializedName("placeId") val placeId: Int,
    @SerializedName("location") val location: Location2?,
    @SerializedName("comment") val comment: String?,
    @SerializedName("zoneId") val zoneId: Int,
    @SerializedName("type") val type: Int
)
