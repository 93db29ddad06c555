/*
 * Gson-parsed ticket message whose timestamp arrives as text and is turned into a date-time only
 * when asked for.
 */
package app.pelveria

import java.time.OffsetDateTime
import com.google.gson.annotations.SerializedName

data class TicketMessageDto(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("sentAt") val sentAt: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("isMine") val isMine: Boolean? = null,
    @SerializedName("sender") val sender: TicketUserDto? = null,
    @SerializedName("attachments") val attachments: List<TicketAttachmentDto>? = null
) {
    /**
     * Parsed anew on each read and never cached; a null sentAt gives null, while text lacking an
     * ISO offset throws DateTimeParseException.
     */
    val sentAtDateTime: OffsetDateTime?
        get() = sentAt?.let { OffsetDateTime.parse(it) }
}
