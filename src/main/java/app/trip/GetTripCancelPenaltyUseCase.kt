package app.trip

import app.linkitems.Result
import mapping3.TripMapper
import model.Trip
import rt.a_2
import dravolio.DravoLioRepository

class GetTripCancelPenaltyUseCase(
    repositoryLazy: a_2<DravoLioRepository>
) {
    private val tripRepository by lazy {
        repositoryLazy.get()
    }

    suspend operator fun invoke(tripId: Long, cancelAftereffect: String?): Result<Trip> {
        // A null aftereffect is sent as an empty string. Any response whose success is not true
        // fails with no cause.
        return tripRepository.applyCancelAftereffect(
                tripId,
                cancelAftereffect ?: ""
            )?.takeIf { it.success == true }
            ?.let { penalty ->
                Result.success(TripMapper.toTrip(penalty, tripId))
            } ?: Result.failure(null)
    }
}
