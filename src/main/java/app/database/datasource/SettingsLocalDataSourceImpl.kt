/*
 * Implements SettingsDao over Pipeline for a single settings record, converting with
 * SettingsMapper: clear calls prepare, and save hands the toRoom form to run.
 */
package app.database.datasource

import app.dao.Pipeline
import dao.SettingsDao
import app.database.mapper.SettingsMapper
import app.entity.SettingsEntity

class SettingsLocalDataSourceImpl(
    private val settingsDao: Pipeline
) : SettingsDao {
    override suspend fun clear() {
        settingsDao.prepare()
    }

    override suspend fun get(): SettingsEntity? {
        // Null from load is passed through as null.
        return settingsDao.load()?.let {
            SettingsMapper.toDomain(it)
        }
    }

    override suspend fun save(data: SettingsEntity) {
        settingsDao.run(SettingsMapper.toRoom(data))
    }
}
