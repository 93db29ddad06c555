package app.ticket

import qa.c_2

/**
 * The text property carries the SendTicket annotation, so its name differs from its key;
 * newMessagesExist is an Int, not a Boolean.
 */
data class TicketResponseDto(
    @c_2("ID")
    val id: Long? = null,
    @c_2("BaseId")
    val baseId: Int? = null,
    @c_2("Status")
    val status: String? = null,
    @c_2("Date")
    val date: String? = null,
    @c_2("BaseIdTarget")
    val baseIdTarget: Int? = null,
    @c_2("GroupIdTarget")
    val groupIdTarget: Int? = null,
    @c_2("Phone")
    val phone: String? = null,
    @c_2("NoteTypeId")
    val noteTypeId: Int? = null,
    @c_2("NoteType")
    val noteType: String? = null,
    @c_2("SendTicket")
    val text: String? = null,
    @c_2("Answers")
    val answers: String? = null,
    @c_2("NewMessagesExist")
    val newMessagesExist: Int? = null,
)
