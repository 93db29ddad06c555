package app.trip

import app.linkitems.Result
import mapping3.StatusMapper
import model.Status
import rt.a_2
import dravolio.TripConfirmationRepository

class GetTripCancelReasonsUseCase(
    tripCancelReasonRepositoryLazy: a_2<TripConfirmationRepository>
) {
    private val tripCancelReasonRepository: dravolio.TripConfirmationRepository by lazy {
        tripCancelReasonRepositoryLazy.get()
    }

    /**
     * The repository is fetched once, on the first call.
     */
    suspend operator fun invoke(tripId: Long, isForce: Boolean): Result<Status> {
        val cancelReasons = tripCancelReasonRepository.requestTripUpdate(
                tripId,
                isForce
            )
        // A null response fails the same way as an unsuccessful one, but its Exception then has a
        // null message.
        return cancelReasons?.takeIf { it.success == true }
            ?.let { response ->
                Result.success(StatusMapper.toStatus(response))
            } ?: Result.failure(Exception(cancelReasons?.message))
    }
}
