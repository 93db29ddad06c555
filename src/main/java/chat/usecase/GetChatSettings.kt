package chat.usecase

import app.chat.dto.ChatSettingsResponse
import app.chat3.ChatSettings
import dagger.Lazy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import storage.SettingsStorage

/**
 * The stored chat settings as the domain model; while none are stored (or a field is missing) the
 * default, all-zero values stand.
 */
class GetChatSettings(chatSettingsRepositoryLazy: Lazy<SettingsStorage>) {

    private val chatSettingsRepository by lazy { chatSettingsRepositoryLazy.get() }

    fun getSettings(): Flow<ChatSettings> = chatSettingsRepository.get().map { it.toDomain() }

    private fun ChatSettingsResponse?.toDomain(): ChatSettings {
        val default = ChatSettings.createDefault()
        if (this == null) return default
        return ChatSettings(
            typingEvent = ChatSettings.TypingEvent(
                animationTimeSeconds = typingEvent?.animationTimeSeconds ?: 0,
                intervalSecondsSendingEvent = typingEvent?.intervalSecondsSendingEvent ?: 0,
            ),
            requestPeriodSeconds = requestPeriodSeconds ?: 0,
            requestPeriodForActiveChatSeconds = requestPeriodForActiveChatSeconds ?: 0,
        )
    }
}
