package settings

import dagger.Lazy
import kotlinx.coroutines.flow.firstOrNull
import wearable.WearableDataRepository
import wearable.WearableStatusSource

/**
 * Refreshes the stored app settings: without force, settings already held are kept; otherwise the
 * settings sent for the watch state are fetched and stored. A missing answer keeps what is stored.
 */
class LoadSettingsUseCase(
    settingsRepositoryLazy: Lazy<WearableDataRepository>,
    settingsSourceLazy: Lazy<WearableStatusSource>,
) {

    private val settingsRepository by lazy { settingsRepositoryLazy.get() }
    private val settingsSource by lazy { settingsSourceLazy.get() }

    suspend fun load(force: Boolean, hasWearable: Boolean, hasWearableApp: Boolean) {
        val stored = settingsRepository.data ?: settingsRepository.load()
        if (!force && stored != null) {
            settingsRepository.save(stored)
            return
        }
        val fresh = settingsSource.fetchStatus(hasWearable, hasWearableApp)?.firstOrNull()
        settingsRepository.save(fresh ?: stored ?: return)
    }
}
