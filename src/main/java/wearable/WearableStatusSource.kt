/*
 * Suspends to fetch settings from two wearable flags; both the Flow and its values may be null.
 */
package wearable

import app.settings.dto.SettingsDto
import kotlinx.coroutines.flow.Flow

interface WearableStatusSource {
    suspend fun fetchStatus(
        hasWearable: Boolean,
        hasWearableApp: Boolean,
    ): Flow<SettingsDto?>?
}
