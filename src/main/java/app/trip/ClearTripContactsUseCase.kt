/*
 * Asks the voip repository, fetched lazily on first use, to finish the given trip; a null trip id
 * does nothing.
 */
package app.trip

import dagger.Lazy
import dravolio.TripVoipRepository

class ClearTripContactsUseCase(
    tripContactsRepositoryLazy: Lazy<TripVoipRepository>
) {
    private val tripContactsRepository by lazy {
        tripContactsRepositoryLazy.get()
    }

    operator fun invoke(tripId: Long?) {
        if (tripId == null) return
        tripContactsRepository.finishTrip(tripId)
    }
}
