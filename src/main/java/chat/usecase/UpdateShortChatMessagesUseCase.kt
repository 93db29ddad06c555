package chat.usecase

import dagger.Lazy
import kotlinx.coroutines.flow.first
import language.LanguageHandler
import storage.ChatApi
import storage.DeviceTokenStorage
import storage.MessageCache
import storage.PushTokenStorage

/**
 * Fetches the short messages of the user's order chats from the chat host and stores them by
 * order; chats the answer no longer names are emptied. Without a chat host or user token (not
 * logged in yet) nothing is asked.
 */
class UpdateShortChatMessagesUseCase(
    chatHostnameRepositoryLazy: Lazy<DeviceTokenStorage>,
    chatUserTokenRepositoryLazy: Lazy<PushTokenStorage>,
    chatRemoteRepositoryLazy: Lazy<ChatApi>,
    chatShortMessagesRepositoryLazy: Lazy<MessageCache>,
    languageHandlerLazy: Lazy<LanguageHandler>,
) {
    private val chatHostnameRepository by lazy { chatHostnameRepositoryLazy.get() }
    private val chatUserTokenRepository by lazy { chatUserTokenRepositoryLazy.get() }
    private val chatRemoteRepository by lazy { chatRemoteRepositoryLazy.get() }
    private val chatShortMessagesRepository by lazy { chatShortMessagesRepositoryLazy.get() }
    private val languageHandler by lazy { languageHandlerLazy.get() }

    suspend operator fun invoke() {
        val hostname = chatHostnameRepository.get().first()
        val token = chatUserTokenRepository.get().first()
        if (hostname.isNullOrBlank() || token.isNullOrBlank()) return
        val response = chatRemoteRepository.getShortMessages(
            hostname, 0L, token, languageHandler.currentLanguage.code
        ) ?: return
        val byOrder = response.messages.orEmpty().filter { it.orderId != null }.groupBy { it.orderId!! }
        byOrder.forEach { (orderId, messages) ->
            chatShortMessagesRepository.saveCachedMessages(orderId, messages)
        }
        chatShortMessagesRepository.removeMessagesExcept(byOrder.keys.toList())
    }
}
