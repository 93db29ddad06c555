/*
 * Holds waiting-time notification settings that Gson parses from camel-case JSON keys; each field
 * is declared non-null, and the price is kept as text.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

data class WaitTimeNotificationData(
    @SerializedName("showNotificationBeforeArrival") val showNotificationBeforeArrival: Long,
    @SerializedName("standardWaitingTime") val standardWaitingTime: Int,
    @SerializedName("freeWaitingTime") val freeWaitingTime: Int,
    @SerializedName("pricePerMinute") val pricePerMinute: String
)
