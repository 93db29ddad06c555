/*
 * In-memory TicketRepository that keeps tickets, per-ticket messages and an event log in three
 * MutableStateFlow holders. Writes swap in a new map or list through update, and reads map the
 * state, so each collector gets a fresh value after every write. Nothing is persisted.
 */
package app.ixvovia

import app.pelveria.IxvoViaResponseDto
import app.pelveria.TicketMessageDto
import app.pelveria.TicketMessageEventDto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import ticket.TicketRepository

class IxvoViaLocalRepositoryImpl : TicketRepository {
    private val tickets = MutableStateFlow<Map<Long, IxvoViaResponseDto>>(emptyMap())
    private val messages = MutableStateFlow<Map<Long, List<TicketMessageDto>>>(emptyMap())
    private val events = MutableStateFlow<List<TicketMessageEventDto>>(emptyList())

    override fun getMessages(ticketId: Long): Flow<List<TicketMessageDto>> =
        messages
            .map {
                // A ticket with no messages emits an empty list, not null.
                it[ticketId].orEmpty()
            }


    override fun updateTicket(ticketId: Long, ticket: IxvoViaResponseDto) =
        tickets.update {
            // Writing an existing ticketId replaces the earlier ticket.
            it + (ticketId to ticket)
        }

    override fun logTicketEvent(event: TicketMessageEventDto) =
        events.update {
            it + event
        }

    override fun getTicketEvents(ticketId: Long): Flow<List<TicketMessageEventDto>> =
        events.map {
            // Scans the whole log on each emission and keeps the order in which events were
            // logged.
            it.filter { event -> event.ticketId == ticketId  }
        }

    override fun getTicket(ticketId: Long): Flow<IxvoViaResponseDto?> = tickets.map {
        it[ticketId]
    }

    override fun addMessage(ticketId: Long, messageDto: TicketMessageDto) =
        messages.update {
            // The new message is appended at the end of this ticket's list, starting from empty.
            val current = it[ticketId].orEmpty()
            it + (ticketId to (current + messageDto))
        }
}
