/*
 * Converts a ticket message event to its DTO form and hands it to the local ticket repository for
 * logging. Nothing is returned.
 */
package app.brinerex

import app.mapper.toDtoTagGroup
import app.ticket2.TicketMessageEvent
import dagger.Lazy
import ticket.TicketRepository

class TicketEventUseCase(
    private val ticketEventRepositoryLazy : Lazy<TicketRepository>
)  {
    private val ticketEventRepository by lazy { ticketEventRepositoryLazy.get() }

    fun sendTicketPayload(ticketPayload: TicketMessageEvent) {
        ticketEventRepository.logTicketEvent(ticketPayload.toDtoTagGroup())
    }
}
