/*
 * Maps a push message's JSON, including nested parameters and delivery state, onto nullable fields
 * through Gson SerializedName keys, so a missing key leaves its field null.
 */
package app.model2

import com.google.gson.annotations.SerializedName

/**
 * The two timestamps differ in type: sendingTimestamp is read as a string, while deliveryTimestamp
 * must be a JSON number that fits a Long.
 */
data class PushMessageDto(
    @field:SerializedName(value = "orderid") val orderId: String? = null,
    @field:SerializedName(value = "messageid") val messageId: String? = null,
    @field:SerializedName(value = "messagetype") val messageType: String? = null,
    @field:SerializedName(value = "message") val message: String? = null,
    @field:SerializedName(value = "params") val params: PushMessageParamsDto? = null,
    @field:SerializedName(value = "isLocalDataInitialized") val isLocalDataInitialized: Boolean? = null,
    @field:SerializedName(value = "uuid") val uuid: String? = null,
    @field:SerializedName(value = "sendingTimestamp") val sendingTimestamp: String? = null,
    @field:SerializedName(value = "deliveryTimestamp") val deliveryTimestamp: Long? = null,
    @field:SerializedName(value = "isShown") val isShown: Boolean? = null,
    @field:SerializedName(value = "channel") val channel: String? = null,
)
