package app.trip

import dagger.Lazy as a_2
import dravolio.TripVoipRepository

class ClearTripContactsUseCase(
    tripContactsRepositoryLazy: a_2<TripVoipRepository>
) {
    private val tripContactsRepository by lazy {
        tripContactsRepositoryLazy.get()
    }

    /**
     * A null trip id is ignored and the repository is never resolved.
     */
    operator fun invoke(tripId: Long?) {
        if (tripId == null) return
        tripContactsRepository.finishTrip(tripId)
    }
}
