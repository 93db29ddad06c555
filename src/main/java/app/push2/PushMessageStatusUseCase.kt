/*
 * Records events for a push message. Each method converts the message with toDataMessage and
 * passes it to the MessageUpdater, either as a button press with its key and data or as a fixed
 * status string.
 */
package app.push2

import chat.mapping.toDataMessage
import chat.message.MessageUpdater
import push.PushMessage
import javax.inject.Provider

class PushMessageStatusUseCase(
    pushMessageStatusRepositoryLazy: Provider<MessageUpdater>,
) {
    private val repository by lazy { pushMessageStatusRepositoryLazy.get() }

    suspend fun recordButtonPress(pushMessage: PushMessage, buttonKey: String, buttonData: String) {
        repository.pressButton(pushMessage.toDataMessage(), buttonKey, buttonData)
    }

    suspend fun markDelivered(pushMessage: PushMessage) {
        repository.updateStatus(pushMessage.toDataMessage(), "Delivered")
    }

    suspend fun markExpired(pushMessage: PushMessage) {
        repository.updateStatus(pushMessage.toDataMessage(), "Expired")
    }
}
