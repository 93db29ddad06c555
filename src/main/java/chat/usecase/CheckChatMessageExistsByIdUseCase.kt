/*
 * Checks whether a message id is present for a trip, first among the stored messages and then
 * among the cached short messages. Each source's flow is read only up to its first emission, and
 * both sources are resolved lazily on first use.
 */
package chat.usecase

import kotlinx.coroutines.flow.firstOrNull
import dagger.Lazy
import storage.MessageCache
import storage.MessageStorage

class CheckChatMessageExistsByIdUseCase(
    getChatMessagesUseCaseLazy: Lazy<MessageStorage>,
    getChatShortMessagesUseCaseLazy: Lazy<MessageCache>,
) {

    private val chatMessagesUseCase by lazy {
        getChatMessagesUseCaseLazy.get()
    }

    private val chatShortMessagesUseCase by lazy {
        getChatShortMessagesUseCaseLazy.get()
    }

    //region public

    suspend operator fun invoke(tripId: Long, chatMessageId: Long): Boolean {
        // Zero in either id returns false before either source is touched, so neither lazy storage
        // is resolved.
        if (tripId == 0L || chatMessageId == 0L) {
            return false
        }

        val normalMessagesFlow = chatMessagesUseCase.messagesFlow(tripId)
        // Suspends until the first emission, or yields null if the flow completes without
        // emitting.
        val normalMessages = normalMessagesFlow.firstOrNull()

        if (normalMessages?.any { message -> message.id == chatMessageId } == true) {
            return true
        }

        val shortMessagesFlow = chatShortMessagesUseCase.getCachedMessages(tripId)
        val shortMessages = shortMessagesFlow.firstOrNull()

        // A null snapshot from the cache counts as not found.
        return shortMessages?.any { message -> message.id == chatMessageId } ?: false
    }

    //endregion
}
