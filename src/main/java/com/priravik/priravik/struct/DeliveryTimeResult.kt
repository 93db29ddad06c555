package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

/**
 * The delivery time the server gives for one tariff class (GetTariffsDeliveryTime answers a list).
 */
class DeliveryTimeResult(
    @SerializedName("classId")
    val classId: Int,
    @SerializedName("time")
    val deliveryTime: Int
) {
    /** The tariff the time is for: its class id. */
    val tariffId: Int get() = classId
}
