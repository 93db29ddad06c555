package wearable

import app.settings.dto.SettingsDto
import kotlinx.coroutines.flow.Flow

/**
 * The settings source the login refreshes through. `ApiEndpoint` names no endpoint for the app settings,
 * so there is nothing fresh to fetch: it answers none, and the settings already stored stay.
 */
class LocalSettingsSource : WearableStatusSource {
    override suspend fun fetchStatus(hasWearable: Boolean, hasWearableApp: Boolean): Flow<SettingsDto?>? = null
}
