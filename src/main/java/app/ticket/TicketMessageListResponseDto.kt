package app.ticket

import dto.BaseResponseDto
import qa.c_2

/**
 * Every field defaults to null, so a response that leaves a field out builds with null there.
 */
data class TicketMessageListResponseDto(
    @c_2("Footer")
    val footer: TicketFooter? = null,
    @c_2("Flags")
    val flags: TicketFlags? = null,
    @c_2("Messages")
    val messages: List<NoteDto>? = null
): BaseResponseDto() {
    data class TicketFooter(
        @c_2("Title")
        val title: String? = null,
        @c_2("Text")
        val text: String? = null,
    )

    /**
     * Both flags are nullable strings, not Booleans; callers must interpret the text themselves.
     */
    data class TicketFlags(
        @c_2("CanComment")
        val canComment: String? = null,
        @c_2("CanRating")
        val canRating: String? = null
    )
}
