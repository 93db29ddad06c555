/*
 * Applies a cancel aftereffect to a trip through the lazily fetched repository and maps a
 * successful reply into penalty info for that trip.
 */
package app.trip

import app.linkitems.Result
import dagger.Lazy
import feature.penalty.model.CancelTripPenaltyInfo
import mapping3.toTrip
import dravolio.DravoLioRepository

class GetTripCancelPenaltyUseCase(
    repositoryLazy: Lazy<DravoLioRepository>
) {
    private val tripRepository by lazy {
        repositoryLazy.get()
    }

    suspend operator fun invoke(tripId: Long, cancelAftereffect: String?): Result<CancelTripPenaltyInfo> {
        // A null aftereffect is sent as an empty string; a null reply or a success flag that is
        // not true gives Failure(null).
        return tripRepository.applyCancelAftereffect(
                tripId,
                cancelAftereffect ?: ""
            )?.takeIf { it.success == true }
            ?.let { penalty ->
                Result.Success(penalty.toTrip(tripId))
            } ?: Result.Failure(null)
    }
}
