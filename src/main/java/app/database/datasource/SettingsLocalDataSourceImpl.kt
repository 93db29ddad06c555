package app.database.datasource

import dao.SettingsDao
import app.database.mapper.SettingsMapper
import app.entity.Settings

class SettingsLocalDataSourceImpl(
    private val settingsDao: SettingsDao
) : app.datasource.SettingsLocalDataSource {
    override suspend fun clear() {
        settingsDao.prepare()
    }

    /**
     * Null from the dao passes through unmapped, so callers see null when no settings are stored.
     */
    override suspend fun get(): Settings? {
        return settingsDao.load()?.let {
            SettingsMapper.toDomain(it)
        }
    }

    override suspend fun saveSettings(data: Settings) {
        settingsDao.run(SettingsMapper.toRoom(data))
    }
}
