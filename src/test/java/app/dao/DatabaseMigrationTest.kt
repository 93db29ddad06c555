package app.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import androidx.test.core.app.ApplicationProvider
import app.di.providers.DatabaseDaos
import app.room.entity.SettingsRoomEntity
import app.room.entity.WebSocketEventRoomEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatabaseMigrationTest {
    @Test
    fun olderFileIsMigratedKeepingItsRows() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // A version 24 file with a settings row, turned back into a version 23 file without websocket_events.
        val current = DatabaseDaos.appDatabase(emptySet(), context)
        DatabaseDaos.pipeline(current).save(SettingsRoomEntity(1, "{\"city\":5}"))
        current.close()
        SQLiteDatabase.openDatabase(
            context.getDatabasePath(DatabaseDaos.DATABASE_NAME).path, null, SQLiteDatabase.OPEN_READWRITE,
        ).use {
            it.execSQL("DROP TABLE websocket_events")
            it.version = 23
        }

        val addEvents = object : Migration(23, 24) {
            override fun migrate(connection: SQLiteConnection) {
                connection.execSQL(
                    "CREATE TABLE IF NOT EXISTS `websocket_events` (`guid` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`guid`))",
                )
            }
        }
        val migrated = DatabaseDaos.appDatabase(setOf(addEvents), context)
        assertEquals(SettingsRoomEntity(1, "{\"city\":5}"), DatabaseDaos.pipeline(migrated).load())
        val events = DatabaseDaos.expiringEventDao(migrated)
        events.insertEvent(WebSocketEventRoomEntity("g", 2000L))
        assertEquals("g", events.findByGuid("g", 1000L)?.guid)
        migrated.close()
    }
}
