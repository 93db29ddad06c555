/*
 * Loads key-value entries from TripService.getTrips and drops null elements. The result is a
 * failure with no cause when the call returns null or no entries remain.
 */
package domain.usecase.tickets

import app.api.TripService
import app.linkitems.Result
import dagger.Lazy
import dto.KeyValueDto

class GetTicketTypesUseCase(
    ticketsRepositoryLazy: Lazy<TripService>
) {
    private val repository by lazy { ticketsRepositoryLazy.get() }

    suspend fun getTicketTypes(): Result<List<KeyValueDto>> {
        val ticketTypes = repository.getTrips()?.filterNotNull()
        return if (ticketTypes.isNullOrEmpty()) {
            Result.Failure(null)
        } else {
            Result.Success(ticketTypes)
        }
    }
}
