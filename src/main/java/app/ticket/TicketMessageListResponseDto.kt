/*
 * Maps a ticket-message JSON response through Gson, using the capitalised keys, into an optional
 * footer, permission flags and message list on top of BaseResponseDto.
 */
package app.ticket

import dto.BaseResponseDto
import com.google.gson.annotations.SerializedName

data class TicketMessageListResponseDto(
    @SerializedName("Footer")
    val footer: TicketFooter? = null,
    @SerializedName("Flags")
    val flags: TicketFlags? = null,
    @SerializedName("Messages")
    val messages: List<NoteDto>? = null
): BaseResponseDto() {
    data class TicketFooter(
        @SerializedName("Title")
        val title: String? = null,
        @SerializedName("Text")
        val text: String? = null,
    )

    /**
     * Both permissions stay raw nullable strings, left null when a key is absent.
     */
    data class TicketFlags(
        @SerializedName("CanComment")
        val canComment: String? = null,
        @SerializedName("CanRating")
        val canRating: String? = null
    )
}
