/*
 * Holds a reply's message type, mapped by Gson to the "message_type" field.
 */
package app.chat4

import com.google.gson.annotations.SerializedName

data class ReplyData(
    @SerializedName("message_type")
    val messageType: String
)
