/*
 * Requests a trip update, optionally forced, and maps a successful reply into a Status2 value.
 */
package app.trip

import app.linkitems.Result
import dagger.Lazy
import domain.Status2
import mapping3.toStatus
import dravolio.TripConfirmationRepository

class GetTripCancelReasonsUseCase(
    tripCancelReasonRepositoryLazy: Lazy<TripConfirmationRepository>
) {
    private val tripCancelReasonRepository: dravolio.TripConfirmationRepository by lazy {
        tripCancelReasonRepositoryLazy.get()
    }

    suspend operator fun invoke(tripId: Long, isForce: Boolean): Result<Status2> {
        val cancelReasons = tripCancelReasonRepository.requestTripUpdate(
                tripId,
                isForce
            )
        // Only an explicit true success flag succeeds; otherwise the failure wraps an Exception
        // built from the reply's message, which is null when the reply itself is null.
        return cancelReasons?.takeIf { it.success == true }
            ?.let { response ->
                Result.Success(response.toStatus())
            } ?: Result.Failure(Exception(cancelReasons?.message))
    }
}
