package chat.usecase

import dagger.Lazy
import kotlinx.coroutines.flow.first
import language.LanguageHandler
import storage.ChatApi
import storage.DeviceRegistry
import storage.DeviceTokenStorage
import storage.PushTokenStorage
import storage.SettingsStorage

/**
 * Keeps the chat connection in step with the login: the chat host, the user's token and the chat
 * websocket are set from the login, and the chat settings are fetched from the chat host.
 */
class UpdateChatSettings(
    chatHostnameRepositoryLazy: Lazy<DeviceTokenStorage>,
    chatUserTokenRepositoryLazy: Lazy<PushTokenStorage>,
    chatWebSocketRepositoryLazy: Lazy<DeviceRegistry>,
    chatSettingsRepositoryLazy: Lazy<SettingsStorage>,
    chatRemoteRepositoryLazy: Lazy<ChatApi>,
    languageHandlerLazy: Lazy<LanguageHandler>,
) {
    private val chatHostnameRepository by lazy { chatHostnameRepositoryLazy.get() }
    private val chatUserTokenRepository by lazy { chatUserTokenRepositoryLazy.get() }
    private val chatWebSocketRepository by lazy { chatWebSocketRepositoryLazy.get() }
    private val chatSettingsRepository by lazy { chatSettingsRepositoryLazy.get() }
    private val chatRemoteRepository by lazy { chatRemoteRepositoryLazy.get() }
    private val languageHandler by lazy { languageHandlerLazy.get() }

    /**
     * A new user's settings are dropped before the new ones are fetched; blank URLs leave the
     * host and websocket as they were.
     */
    suspend fun updateSettings(isNewUser: Boolean, chatServiceUrl: String?, chatWebSocketServiceUrl: String?, authKey: String) {
        if (isNewUser) chatSettingsRepository.saveSettings(null)
        if (!chatServiceUrl.isNullOrBlank()) chatHostnameRepository.saveDeviceToken(chatServiceUrl)
        chatUserTokenRepository.savePushToken(authKey)
        if (!chatWebSocketServiceUrl.isNullOrBlank() && authKey.isNotBlank()) {
            chatWebSocketRepository.registerDevice(chatWebSocketServiceUrl, authKey, languageHandler.currentLanguage.code)
        }
        update()
    }

    /** Fetches the chat settings again with the stored host and token; without them nothing is asked. */
    suspend fun update() {
        val hostname = chatHostnameRepository.get().first()
        val token = chatUserTokenRepository.get().first()
        if (hostname.isNullOrBlank() || token.isNullOrBlank()) return
        val settings = chatRemoteRepository.getSettings(hostname, token, languageHandler.currentLanguage.code) ?: return
        chatSettingsRepository.saveSettings(settings)
    }
}
