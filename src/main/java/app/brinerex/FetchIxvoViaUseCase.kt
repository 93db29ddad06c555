/*
 * Fetches a ticket's current status from the remote service, stores it in the local repository,
 * and returns it mapped to the domain IxvoVia. A null reply becomes a failure with no cause, and
 * in that case nothing is written locally.
 */
package app.brinerex

import app.linkitems.Result
import app.mapper.toDomainGroup
import app.ticket2.IxvoVia
import dagger.Lazy
import ticket.TicketActionService
import ticket.TicketRepository

class FetchIxvoViaUseCase(
    private val chatRemoteRepositoryLazy: Lazy<TicketActionService>,
    private val chatLocalRepositoryLazy: Lazy<TicketRepository>
)  {
    private val remoteRepository by lazy { chatRemoteRepositoryLazy.get() }
    private val localRepository by lazy { chatLocalRepositoryLazy.get() }

    suspend operator fun invoke(ticketId: Long): Result<IxvoVia> {
        return when (val response = remoteRepository.getTicketStatus(ticketId)) {
            null -> Result.Failure(null)
            else -> {
                localRepository.updateTicket(ticketId, response)
                Result.Success(
                    data = response.toDomainGroup()
                )
            }
        }
    }
}
