/*
 * Checks the mapping of a ticket message list response: flags given as strings become booleans,
 * and the message list is mapped only when present.
 */
package syretro

import app.ticket.NoteDto
import app.ticket.TicketMessageListResponseDto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TicketMessageListMapperTest {
    @Test
    fun onlyAFlagOfOneAllowsAndAMissingMessageListStaysMissing() {
        // Only the string 1 maps to true; the string true maps to false.
        val flags = TicketMessageListResponseDto.TicketFlags(canComment = "1", canRating = "true")

        val list = TicketMessageListResponseDto(flags = flags).toTicketMessageList()
        val withMessages = TicketMessageListResponseDto(messages = listOf(NoteDto(rideId = 7, text = "Lost keys")))
            .toTicketMessageList()

        assertEquals(true, list.flags?.canComment)
        assertEquals(false, list.flags?.canRating)
        assertNull(list.messages)
        assertEquals(listOf(7L to "Lost keys"), withMessages.messages?.map { it.rideId to it.text })
    }
}
