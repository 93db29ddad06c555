/*
 * Holds a delivery time parsed from the JSON field time. The setter is private, so Gson fills the
 * field by reflection, and it stays 0 when absent.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

class DeliveryTimeResponse {
    @SerializedName("time")
    var time: Int = 0
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeliveryTimeResponse) return false

        return time == other.time
    }

    /**
     * The int time serves as its own hash, which stays consistent with equals.
     */
    override fun hashCode(): Int {
        return time
    }

    override fun toString(): String {
        return "TariffCategoryDeliveryTimeResponse(time=$time)"
    }
}
