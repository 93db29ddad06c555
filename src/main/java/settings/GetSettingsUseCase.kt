package settings

import app.settings.Settings
import dagger.Lazy
import mapper.dto.ConfigMapper
import wearable.WearableDataRepository

/**
 * The app settings last stored by the settings repository, as the domain model; null while none
 * are stored. Reads the repository's held value, so it does not suspend.
 */
class GetSettingsUseCase(settingsRepositoryLazy: Lazy<WearableDataRepository>) {

    private val settingsRepository by lazy { settingsRepositoryLazy.get() }

    fun getSettings(): Settings? = settingsRepository.data?.let { ConfigMapper.toConfig(it) }
}
