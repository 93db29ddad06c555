/*
 * Request body holding a place id, a tariff category id and an address, which Gson serializes
 * under the names shown. Two bodies are equal only when all three fields are equal.
 */
package com.priravik.priravik.struct

import app.place.GeoPoint
import com.google.gson.annotations.SerializedName

class DeliveryTimeBody(
    @SerializedName("placeId")
    private val placeId: Int?,
    @SerializedName("tariffCategoryId")
    private val tariffCategoryId: Long?,
    @SerializedName("address")
    private val address: GeoPoint?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeliveryTimeBody) return false

        if (placeId != other.placeId) return false
        if (tariffCategoryId != other.tariffCategoryId) return false
        if (address != other.address) return false
        return true
    }

    /**
     * Null fields contribute 0 to the hash. Equality and hashing of address both rely on
     * GeoPoint's own equals and hashCode.
     */
    override fun hashCode(): Int {
        var result = placeId?.hashCode() ?: 0
        result = 31 * result + (tariffCategoryId?.hashCode() ?: 0)
        result = 31 * result + (address?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TariffCategoryDeliveryTimeBody(placeId=$placeId, tariffCategoryId=$tariffCategoryId, address=$address)"
    }
}
