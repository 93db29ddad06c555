/*
 * Sends message text through createTicket, passing the nullable arguments as they are, and returns
 * the ticket id from a successful response.
 */
package domain.usecase.tickets

import app.api.TicketService
import app.linkitems.Result
import dagger.Lazy

class SendTicketMessageUseCase(
    ticketMessagesRepositoryLazy: Lazy<TicketService>
) {
    private val repository by lazy { ticketMessagesRepositoryLazy.get() }

    suspend fun sendTicketMessage(
        ticketId: Long?, ticketType: Int?, text: String?, rideId: Long?
    ): Result<Long?> {
        val response = repository.createTicket(ticketId, ticketType, text, rideId)

        return if (response?.success == true) {
            Result.Success(response.ticketId)
        } else {
            // When the response itself is null, the wrapped Exception carries a null message.
            Result.Failure(Exception(response?.message))
        }
    }
}
