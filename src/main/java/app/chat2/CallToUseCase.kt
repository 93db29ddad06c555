/*
 * Requests a call for a trip through the remote trip API and returns the server's message text.
 */
package app.chat2

import app.trip.remote.TripApi
import dagger.Lazy

class CallToUseCase(
    chatRemoteRepositoryLazy: Lazy<TripApi>
) {
    private val chatRepository by lazy { chatRemoteRepositoryLazy.get() }

    suspend operator fun invoke(
        tripId: Long,
        typeContact: String,
        typeMethod: String
    ): String {
        // A null response and a null message both give an empty string.
        return chatRepository.makeCall(
            tripId = tripId,
            contactType = typeContact,
            callType = typeMethod
        )
            ?.message ?: ""
    }
}
