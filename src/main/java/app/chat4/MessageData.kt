/*
 * Carries an order id, serialized under the JSON key "orderId".
 */
package app.chat4

import com.google.gson.annotations.SerializedName

data class MessageData(
    @SerializedName("orderId")
    val orderId: Long,
)
