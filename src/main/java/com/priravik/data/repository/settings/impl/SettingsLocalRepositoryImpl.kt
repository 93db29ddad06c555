/*
 * Saves and loads settings through a DAO on the given dispatcher, keeping the last saved DTO in
 * memory so later loads skip the database. Saving null clears both the DAO and the cache.
 */
package com.priravik.data.repository.settings.impl

import app.settings.dto.SettingsDto
import dao.SettingsDao
import dagger.Lazy
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import wearable.WearableDataRepository

class SettingsLocalRepositoryImpl(
    private val dispatcher: CoroutineDispatcher,
    private val settingsLocalDataSourceLazy: Lazy<SettingsDao>
) : WearableDataRepository {

    /**
     * The DAO comes from the Dagger Lazy on first use, not at construction.
     */
    private val localDataSource by lazy { settingsLocalDataSourceLazy.get() }

    private var cachedSettings: SettingsDto? = null

    override suspend fun save(data: SettingsDto?) = withContext(dispatcher) {

        if (data != null) {
            localDataSource.save(SettingsMapper.toEntity(data))

            cachedSettings = data

        } else {
            localDataSource.clear()
            cachedSettings = null
        }
    }

    override suspend fun load() = withContext(dispatcher) {

        // A cache hit returns early; on a miss the stored entity is mapped, but the result is not
        // put into the cache.
        cachedSettings?.run { return@withContext cachedSettings }

        SettingsMapper.toDto(localDataSource.get())
    }

    /**
     * Not suspending and reads only the cache. It stays null until save gets non-null
     * data.
     */
    override val data: SettingsDto? get() = cachedSettings
}
