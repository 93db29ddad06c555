/*
 * Tells whether the voip repository considers a trip active; a null trip id returns false without
 * touching the repository.
 */
package app.trip

import dagger.Lazy
import dravolio.TripVoipRepository

class HasTripContactsUseCase(
    tripContactsRepositoryLazy: Lazy<TripVoipRepository>
) {

    private val tripContactsRepository by lazy {
        tripContactsRepositoryLazy.get()
    }

    operator fun invoke(tripId: Long?): Boolean {
        if (tripId == null) return false
        return tripContactsRepository.isTripActive(tripId)
    }
}
