/*
 * Runs SettingsLocalRepositoryImpl over an in-memory Room database. Each repository() call builds
 * a fresh repository over the same database, so a later read shows what was stored in the database
 * rather than anything a single instance kept. Saving null should remove the stored settings.
 */
package com.priravik.data.repository.settings.impl

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.database.datasource.SettingsLocalDataSourceImpl
import app.di.providers.DatabaseDaos
import app.settings.dto.SettingsDto
import com.priravik.core.database.room.AppDatabase
import dagger.Lazy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsLocalRepositoryImplTest {
    /**
     * In memory, so every test instance starts empty. Main-thread queries are allowed because the
     * test body runs on the test thread with an Unconfined dispatcher.
     */
    private val db = Room.inMemoryDatabaseBuilder(
        ApplicationProvider.getApplicationContext<Context>(), AppDatabase::class.java
    ).allowMainThreadQueries().build()

    private fun repository() = SettingsLocalRepositoryImpl(
        Dispatchers.Unconfined, Lazy { SettingsLocalDataSourceImpl(DatabaseDaos.pipeline(db)) }
    )

    @After
    fun close() = db.close()

    @Test
    fun storedSettingsAreReadBackByANewRepositoryAndClearedByNull() = runBlocking {
        val settings = SettingsDto(markerGravityRadius = 40, highlightMapObjects = true, shareMessage = "Ride with us")
        repository().save(settings)

        val restarted = repository()
        assertEquals(settings, restarted.load())

        // A null save must leave nothing stored: even a new repository loads null.
        restarted.save(null)
        assertNull(repository().load())
    }
}
