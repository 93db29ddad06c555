package wearable

import app.settings.dto.SettingsDto
import sw.f_2

interface WearableStatusSource {
    /**
     * Two nulls are possible: the whole result, or the SettingsDto inside it.
     */
    suspend fun fetchStatus(
        hasWearable: Boolean,
        hasWearableApp: Boolean,
    ): f_2<SettingsDto?>?
}
