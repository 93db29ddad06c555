/*
 * Marks a trip's chat messages as read on the server. It waits for a non-blank hostname and user
 * token from storage flows, then asks message storage for message IDs using the trip and last-read
 * ID. Those IDs go to the remote API with the current language code. The reply code becomes a
 * Result.
 */
package chat.usecase

import language.LanguageHandler
import app.chat.dto.ChatMarkAsReadBody
import app.linkitems.Result
import com.priravik.domain.model.chat_new.exception.ChatRemoteException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import dagger.Lazy
import storage.ChatApi
import storage.DeviceTokenStorage
import storage.MessageStorage
import storage.PushTokenStorage

class ChatMessageMarkAsReadUseCase(
        chatHostnameRepositoryLazy: Lazy<DeviceTokenStorage>,
        chatUserTokenRepositoryLazy: Lazy<PushTokenStorage>,
        chatRemoteRepositoryLazy: Lazy<ChatApi>,
        chatMessagesRepositoryLazy: Lazy<MessageStorage>,
        languageHandlerLazy: Lazy<LanguageHandler>
) {

    /**
     * Each dependency is taken from its Lazy provider on first access, not at construction.
     */
    private val chatHostnameRepository: DeviceTokenStorage by lazy { chatHostnameRepositoryLazy.get() }
    private val chatUserTokenRepository: PushTokenStorage by lazy { chatUserTokenRepositoryLazy.get() }

    private val chatRemoteRepository: ChatApi by lazy { chatRemoteRepositoryLazy.get() }
    private val chatMessagesRepository: MessageStorage by lazy { chatMessagesRepositoryLazy.get() }

    private val languageHandler: LanguageHandler by lazy { languageHandlerLazy.get() }


    suspend fun markAsRead(
            tripId: Long,
            lastReadId: Long
    ): Result<Unit> {


        // first() suspends until a non-null, non-blank value arrives, and throws
        // NoSuchElementException if the flow completes without one.
        val hostname = HostnameFlow(chatHostnameRepository.get().filterNotNull()).first()
        val userToken = UserTokenFlow(chatUserTokenRepository.get().filterNotNull()).first()

        val messagesIds = chatMessagesRepository.getMessageIdsAfter(tripId, lastReadId)

        // With nothing to mark, success is returned without any network call.
        if (messagesIds.isEmpty()) {
            return Result.Success(Unit)
        }

        val language = languageHandler.currentLanguage.code
        val markAsRead = ChatMarkAsReadBody(messagesIds)

        val result = chatRemoteRepository.markAsRead(hostname, userToken, language, markAsRead)

        // Only resultCode 0 counts as success; a null response becomes a failure with code -1 and
        // empty details.
        return if (result?.resultCode == 0) {
            Result.Success(Unit)
        } else {
            Result.Failure(
                    ChatRemoteException(
                            result?.resultCode ?: -1,
                            details = result?.resultText ?: ""
                    )
            )
        }
    }

    /**
     * Blank hostnames are dropped here, which keeps first() waiting instead of returning an
     * unusable value.
     */
    private class HostnameFilterCollector(private val collector: FlowCollector<String>) :
        FlowCollector<String> {

        override suspend fun emit(value: String) {
            if (!value.isBlank()) {
                collector.emit(value)
            }
        }

    }

    /**
     * Wraps the downstream collector so every collection passes through the blank filter.
     */
    private class HostnameFlow (private val flow: Flow<String>) : Flow<String>{
        override suspend fun collect(collector: FlowCollector<String>) {
            flow.collect(HostnameFilterCollector(collector))
        }
    }

    /**
     * Applies the same blank-skipping rule to user tokens.
     */
    private class UserTokenFilterCollector(private val collector: FlowCollector<String>) :
        FlowCollector<String> {

        override suspend fun emit(value: String) {
            if (!value.isBlank()) {
                collector.emit(value)
            }
        }

    }

    /**
     * Lets the user token lookup skip blank tokens the same way as the hostname lookup.
     */
    private class UserTokenFlow (private val flow: Flow<String>) : Flow<String>{
        override suspend fun collect(collector: FlowCollector<String>) {
            flow.collect(UserTokenFilterCollector(collector))
        }
    }
}
