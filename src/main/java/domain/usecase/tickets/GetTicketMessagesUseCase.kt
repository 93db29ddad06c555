/*
 * Loads a ticket by id through a TicketService resolved on first use and converts it to a message
 * list; the result is a failure with no cause when the response is null or its success flag is not
 * true.
 */
package domain.usecase.tickets

import app.api.TicketService
import app.linkitems.Result
import com.priravik.domain.model.tickets.TicketMessageList
import dagger.Lazy
import syretro.toTicketMessageList

class GetTicketMessagesUseCase(
    ticketMessagesRepositoryLazy: Lazy<TicketService>
) {
    private val repository by lazy { ticketMessagesRepositoryLazy.get() }

    suspend fun getTicketMessages(ticketId: Long): Result<TicketMessageList> {
        val ticketDto = repository.getTicket(ticketId)

        return if (ticketDto?.success == true) {
            Result.Success(ticketDto.toTicketMessageList())
        } else {
            Result.Failure(null)
        }
    }
}
