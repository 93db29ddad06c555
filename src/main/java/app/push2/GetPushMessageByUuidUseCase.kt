/*
 * Looks up a stored message by uuid and maps it to a domain PushMessage wrapped in Result.Success.
 */
package app.push2

import app.linkitems.Result
import chat.mapping.toDomainMessage
import chat.message.MessageStore
import push.PushMessage
import javax.inject.Provider

class GetPushMessageByUuidUseCase(
    pushMessageRepositoryLazy: Provider<MessageStore>,
) {
    /**
     * The store is resolved from the provider on the first invoke, not at construction.
     */
    private val messageRepository by lazy { pushMessageRepositoryLazy.get() }

    suspend operator fun invoke(uuid: String): Result<PushMessage> {
        // A missing uuid yields Result.Failure with a null cause instead of throwing.
        val pushMessage = messageRepository.findByUuid(uuid)?.toDomainMessage()
        return if (pushMessage != null) Result.Success(pushMessage) else Result.Failure(null)
    }
}
