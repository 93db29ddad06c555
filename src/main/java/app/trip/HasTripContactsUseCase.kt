package app.trip

import dagger.Lazy as a_2
import dravolio.TripVoipRepository

class HasTripContactsUseCase(
    tripContactsRepositoryLazy: a_2<TripVoipRepository>
) {

    private val tripContactsRepository by lazy {
        tripContactsRepositoryLazy.get()
    }

    operator fun invoke(tripId: Long?): Boolean {
        // No trip id counts as no active trip.
        if (tripId == null) return false
        return tripContactsRepository.isTripActive(tripId)
    }
}
