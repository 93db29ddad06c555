/*
 * Persists the nullable chat settings response and streams the stored value.
 */
package storage

import app.chat.dto.ChatSettingsResponse
import kotlinx.coroutines.flow.Flow

interface SettingsStorage {
    fun get(): Flow<ChatSettingsResponse?>
    suspend fun saveSettings(settings: ChatSettingsResponse?)
}
