/*
 * Gson model of one chat message with its text, sender and link, keeping the send time as a raw
 * string.
 */
package app.pelveria

import com.google.gson.annotations.SerializedName
import java.time.OffsetDateTime

public data class PelveRiaMessageDto(

    @SerializedName("text") val text: String? = null,

    @SerializedName("iconEmoji") val iconEmoji: String? = null,

    @SerializedName("type") val type: String? = null,

    @SerializedName("isMine") val isMine: Boolean? = null,

    @SerializedName("sentAt") private val sentAt: String? = null,

    @SerializedName("sender") val sender: TicketUserDto? = null,

    @SerializedName("link") val link: TicketLinkDto? = null
) {

    /**
     * Parses on each call as an ISO offset timestamp. A malformed value throws
     * DateTimeParseException, and null yields null.
     */
    fun getSentAt(): OffsetDateTime? = sentAt?.let { OffsetDateTime.parse(it) }
}
