/*
 * Groups a place id, a list of tariff ids and a GeoPoint address under the Gson keys placeId,
 * tariffIds and address, with value equality across all three.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName
import app.place.GeoPoint

class TariffsDeliveryTimeBody(
    @SerializedName("placeId")
    private val placeId: Int?,

    @SerializedName("tariffIds")
    private val tariffIds: List<Int>?,

    @SerializedName("address")
    private val address: GeoPoint?
) {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TariffsDeliveryTimeBody) return false

        if (placeId != other.placeId) return false
        // List equality compares element by element, so the same ids in a different order make two
        // bodies unequal.
        if (tariffIds != other.tariffIds) return false
        if (address != other.address) return false

        return true
    }

    override fun hashCode(): Int {
        var result = placeId?.hashCode() ?: 0
        result = 31 * result + (tariffIds?.hashCode() ?: 0)
        result = 31 * result + (address?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TariffsDeliveryTimeBody(placeId=$placeId, tariffIds=$tariffIds, address=$address)"
    }

}
