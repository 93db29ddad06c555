package app.trip

import app.linkitems.Result
import com.priravik.domain.model.trip.exception.DataNotAvailable
import model.Contact
import rt.a_2
import dravolio.TripVoipRepository
import mapping3.SummaryMapper

class GetCallContactsUseCase(
    tripContactsRepositoryLazy: a_2<TripVoipRepository>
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
        // Without a trip id nothing is reported, and the failure carries no cause.
        if (tripId == null) return Result.failure(null)
        val callTypesResponse = tripContactsRepository.reportVoipStatus(
                tripId,
                isVoipConnected,
                simCount,
                place
            )
        // A null response and a success flag other than true both fail. The message is passed on
        // only when a response exists.
        return callTypesResponse?.takeIf { it.success == true }
            ?.let { response ->
                Result.success(response.callTypes.map {
                    SummaryMapper.toSummary(it)
                })
            } ?: Result.failure(DataNotAvailable(callTypesResponse?.message))
    }
}
