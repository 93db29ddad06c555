/*
 * Gson request body carrying the message text and an optional attachment, serialized under the key
 * "attachment".
 */
package app.ticket.request

import app.pelveria.TicketAttachmentDto
import com.google.gson.annotations.SerializedName

data class TicketSendMessageRequest(@SerializedName("text") val text: String, @SerializedName("attachment") val attachmentDto: TicketAttachmentDto?)
