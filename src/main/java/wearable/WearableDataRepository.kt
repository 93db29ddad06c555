/*
 * Holds wearable SettingsDto: a nullable data property plus suspending save and load.
 */
package wearable

import app.settings.dto.SettingsDto

interface WearableDataRepository {
    val data: SettingsDto?

    suspend fun save(data: SettingsDto?)
    suspend fun load(): SettingsDto?
}
