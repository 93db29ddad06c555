/*
 * Uses the same chain as the per-trip lookup, but always asks getTripDetails for id -1.
 */
package domain.usecase.tickets

import app.api.TripService
import app.linkitems.Result
import app.ticket3.Ticket
import dagger.Lazy
import syretro.toTicketDetail

class GetTicketsUseCase(
    ticketsRepositoryLazy: Lazy<TripService>
) {
    private val repository by lazy { ticketsRepositoryLazy.get() }

    suspend fun getTickets(): Result<List<Ticket>> {
        // Null entries are dropped before conversion, so a list holding only nulls becomes an
        // empty Success.
        return repository.getTripDetails(-1).takeIf { it.success == true }?.tickets
            ?.filterNotNull()
            ?.map { it.toTicketDetail() }
            ?.let { Result.Success(it) }
            ?: Result.Failure(null)
    }
}
