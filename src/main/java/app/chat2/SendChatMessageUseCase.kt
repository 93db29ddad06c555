/*
 * Sends a chat message for a trip through the remote trip API and wraps the outcome in a Result.
 */
package app.chat2

import app.linkitems.Result
import app.trip.remote.TripApi
import dagger.Lazy

class SendChatMessageUseCase(
    chatRemoteRepositoryLazy: Lazy<TripApi>
) {

    private val chatRepository by lazy { chatRemoteRepositoryLazy.get() }

    suspend operator fun invoke(
        tripId: Long,
        message: String
    ): Result<*> {

        val response = chatRepository.sendMessage(
            tripId = tripId,
            text = message
        )

        // Only an explicit true counts as success; false or null becomes a failure carrying the
        // server's message.
        return if (response.success == true) {
            Result.Success(Unit)
        } else {
            Result.Failure(exception = Exception(response.message))
        }
    }
}
