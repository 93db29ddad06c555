/*
 * Fetches a trip's details by id and converts each non-null ticket with toTicketDetail.
 */
package domain.usecase.tickets

import app.api.TripService
import app.linkitems.Result
import app.ticket3.Ticket
import dagger.Lazy
import syretro.toTicketDetail

class GetTicketsForTripUseCase(
    ticketsRepositoryLazy: Lazy<TripService>
) {
    private val repository by lazy { ticketsRepositoryLazy.get() }

    suspend fun getTicketsForTrip(tripId: Long): Result<List<Ticket>> {
        // The result fails only if the success flag is not true or tickets is null; an empty list
        // still gives Success with no tickets.
        return repository.getTripDetails(tripId).takeIf { it.success == true }?.tickets
            ?.filterNotNull()
            ?.map { it.toTicketDetail() }
            ?.let { Result.Success(it) }
            ?: Result.Failure(null)
    }
}
