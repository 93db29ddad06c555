package chat.usecase

import app.linkitems.Result
import dagger.Lazy
import java.util.TimeZone
import kotlinx.coroutines.flow.first
import language.LanguageHandler
import storage.ChatApi
import storage.DeviceTokenStorage
import storage.MessageStorage
import storage.PushTokenStorage

/**
 * Fetches a trip chat's messages from the chat host and stores them in place of the ones held.
 * Without a chat host or user token (not logged in yet), or with no answer, nothing changes and
 * the result is a failure.
 */
class UpdateChatMessagesUseCase(
    chatHostnameRepositoryLazy: Lazy<DeviceTokenStorage>,
    chatUserTokenRepositoryLazy: Lazy<PushTokenStorage>,
    chatRemoteRepositoryLazy: Lazy<ChatApi>,
    chatMessagesRepositoryLazy: Lazy<MessageStorage>,
    languageHandlerLazy: Lazy<LanguageHandler>,
) {
    private val chatHostnameRepository by lazy { chatHostnameRepositoryLazy.get() }
    private val chatUserTokenRepository by lazy { chatUserTokenRepositoryLazy.get() }
    private val chatRemoteRepository by lazy { chatRemoteRepositoryLazy.get() }
    private val chatMessagesRepository by lazy { chatMessagesRepositoryLazy.get() }
    private val languageHandler by lazy { languageHandlerLazy.get() }

    suspend fun updateMessages(tripId: Long): Result<Unit> {
        val hostname = chatHostnameRepository.get().first()
        val token = chatUserTokenRepository.get().first()
        if (hostname.isNullOrBlank() || token.isNullOrBlank()) return Result.Failure(null)
        val response = chatRemoteRepository.getMessages(
            hostname, 0L, tripId, token, languageHandler.currentLanguage.code, TimeZone.getDefault().id
        ) ?: return Result.Failure(null)
        chatMessagesRepository.saveMessages(tripId, response.messages.orEmpty())
        return Result.Success(Unit)
    }
}
