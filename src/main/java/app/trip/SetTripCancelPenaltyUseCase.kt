/*
 * Validates a code for a trip and reports success as Result.Success(Unit).
 */
package app.trip

import app.linkitems.Result
import dagger.Lazy
import dravolio.DravoLioRepository

class SetTripCancelPenaltyUseCase(
    repositoryLazy: Lazy<DravoLioRepository>
) {
    private val tripRepository by lazy {
        repositoryLazy.get()
    }

    suspend operator fun invoke(tripId: Long, code: String?): Result<*> {
        // A null code is sent as an empty string; any failure carries a Throwable with the reply's
        // message.
        val response = tripRepository.validateCode(tripId, code ?: "")
        return response?.takeIf { it.success == true }
            ?.let { Result.Success(Unit) } ?: Result.Failure(Throwable(response?.message))
    }
}
