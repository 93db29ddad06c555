/*
 * Maps a call method response to a ContactItem, turning each missing optional string into an empty
 * string and passing type, name and ticketTypeId through.
 */
package mapping3

import app.trip.dto.CallMethodResponseDto
import contacts.ContactItem

fun CallMethodResponseDto.toDetail(): ContactItem {
    return ContactItem(
        type = type,
        title = name,
        phone = phone ?: "",
        description = description ?: "",
        confirmation = confirmation ?: "",
        sms = smsText ?: "",
        link = link ?: "",
        ticketTypeId = ticketTypeId
    )
}
