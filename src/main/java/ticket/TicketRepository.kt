/*
 * Ticket store whose getters return Flows to collect, while addMessage, updateTicket and
 * logTicketEvent are plain non-suspending calls with no return value.
 */
package ticket

import app.pelveria.IxvoViaResponseDto
import app.pelveria.TicketMessageDto
import app.pelveria.TicketMessageEventDto
import kotlinx.coroutines.flow.Flow

interface TicketRepository {
    fun getTicket(ticketId: Long): Flow<IxvoViaResponseDto?>
    fun getMessages(ticketId: Long): Flow<List<TicketMessageDto>?>
    /**
     * Both the list and its elements are nullable, so collectors must handle null at each level.
     */
    fun getTicketEvents(ticketId: Long): Flow<List<TicketMessageEventDto?>?>
    fun addMessage(ticketId: Long, messageDto: TicketMessageDto)
    fun updateTicket(ticketId: Long, ticket: IxvoViaResponseDto)
    fun logTicketEvent(event: TicketMessageEventDto)
}
