/*
 * Sends an action code for a ticket to the remote service and returns the ticket from the reply,
 * mapped to the domain type. A null reply becomes a failure with no cause.
 */
package app.brinerex

import app.linkitems.Result
import app.mapper.toDomainGroup
import app.ticket2.IxvoVia
import dagger.Lazy
import ticket.TicketActionService

class SendActionCodeUseCase(
    private val chatRepositoryLazy: Lazy<TicketActionService>
) {
    private val repository by lazy { chatRepositoryLazy.get() }

    suspend operator fun invoke(ticketId: Long, actionCode: String): Result<IxvoVia> {
        return when (val response = repository.performAction(ticketId, actionCode)) {
            null -> Result.Failure(null)
            else ->
                Result.Success(
                    data = response.toDomainGroup()
                )
        }
    }
}
