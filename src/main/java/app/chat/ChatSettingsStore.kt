/*
 * Holds the latest chat settings in memory, starting as null, and exposes them as a read-only
 * StateFlow that gives each collector the current value.
 */
package app.chat

import app.chat.dto.ChatSettingsResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import storage.SettingsStorage

class ChatSettingsStore : SettingsStorage {

    private val settingsFlow = MutableStateFlow<ChatSettingsResponse?>(null)

    override suspend fun saveSettings(settings: ChatSettingsResponse?) {
        settingsFlow.value = settings
    }

    override fun get(): Flow<ChatSettingsResponse?> = settingsFlow.asStateFlow()

}
