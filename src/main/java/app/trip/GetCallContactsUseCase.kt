/*
 * Reports the device's voip connection, SIM count and place for a trip, then maps the repository's
 * reply into a list of contact summaries wrapped in Result.
 */
package app.trip

import app.linkitems.Result
import com.priravik.domain.model.trip.exception.DataNotAvailable
import contacts.Contact
import dagger.Lazy
import dravolio.TripVoipRepository
import mapping3.toSummary

class GetCallContactsUseCase(
    tripContactsRepositoryLazy: Lazy<TripVoipRepository>
) {
    private val tripContactsRepository by lazy {
        tripContactsRepositoryLazy.get()
    }

    suspend operator fun invoke(
        tripId: Long?,
        isVoipConnected: Boolean,
        simCount: Int,
        place: String
    ): Result<List<Contact>> {
        // A missing trip id fails with a null cause before any repository call is made.
        if (tripId == null) return Result.Failure(null)
        val callTypesResponse = tripContactsRepository.reportVoipStatus(
                tripId,
                isVoipConnected,
                simCount,
                place
            )
        // Only an explicit true success flag counts; a null reply or a false or null flag fails
        // with DataNotAvailable carrying the reply's message, or null when there was no reply.
        return callTypesResponse?.takeIf { it.success == true }
            ?.let { response ->
                Result.Success(response.callTypes.map {
                    it.toSummary()
                })
            } ?: Result.Failure(DataNotAvailable(callTypesResponse?.message))
    }
}
