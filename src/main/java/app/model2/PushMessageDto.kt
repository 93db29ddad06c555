package app.model2

import qa.c_2

/**
 * All fields default to null. sendingTimestamp is a String while deliveryTimestamp is a Long, so
 * they cannot be compared directly.
 */
data class PushMessageDto(
    @field:c_2(value = "orderid") val orderId: String? = null,
    @field:c_2(value = "messageid") val messageId: String? = null,
    @field:c_2(value = "messagetype") val messageType: String? = null,
    @field:c_2(value = "message") val message: String? = null,
    @field:c_2(value = "params") val params: PushMessageParamsDto? = null,
    @field:c_2(value = "isLocalDataInitialized") val isLocalDataInitialized: Boolean? = null,
    @field:c_2(value = "uuid") val uuid: String? = null,
    @field:c_2(value = "sendingTimestamp") val sendingTimestamp: String? = null,
    @field:c_2(value = "deliveryTimestamp") val deliveryTimestamp: Long? = null,
    @field:c_2(value = "isShown") val isShown: Boolean? = null,
    @field:c_2(value = "channel") val channel: String? = null,
)
