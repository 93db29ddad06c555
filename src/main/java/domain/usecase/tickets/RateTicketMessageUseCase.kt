/*
 * Submits a rating for a ticket message and turns the service response into a Result with no
 * payload.
 */
package domain.usecase.tickets

import app.api.TicketService
import app.linkitems.Result
import dagger.Lazy

class RateTicketMessageUseCase(
    ticketMessagesRepositoryLazy: Lazy<TicketService>
) {
    private val repository by lazy { ticketMessagesRepositoryLazy.get() }

    suspend fun rateTicketMessage(ticketId: Long?, baseId: Int?, rating: String): Result<*> {
        // If either id is null, this fails at once and the service is never called.
        if (ticketId == null || baseId == null) {
            return Result.Failure(null)
        }

        val response = repository.submitRating(ticketId, baseId, rating)

        return if (response?.success == true) {
            Result.Success(null)
        } else {
            // A null response also lands here, giving an Exception whose message is null.
            Result.Failure(Exception(response?.message))
        }
    }
}
