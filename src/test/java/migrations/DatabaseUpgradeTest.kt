/*
 * Checks that the app's Room migrations carry an old database file up to the current schema.
 * oldFile builds a file at a chosen version by hand: a plain SQLite helper creates the settings
 * table, replays every migration that ends at or below that version, and then lets the test insert
 * rows in that old layout. current opens the same file through Room with all the migrations, so
 * Room runs the remaining steps before the DAOs read the rows back. Shared preferences written
 * before the upgrade let the first test see data that migrations move into tables.
 */
package migrations

import android.content.Context
import androidx.room.Room
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import androidx.test.core.app.ApplicationProvider
import app.di.providers.DatabaseDaos
import app.room.entity.FavoriteEntity
import app.room.entity.SettingsRoomEntity
import app.room.entity.TripRoomEntity
import com.priravik.core.database.room.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatabaseUpgradeTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** Writes a database file of the given version: the version 3 schema, the app's steps up to it, then [rows]. */
    private fun oldFile(version: Int, rows: (SupportSQLiteDatabase) -> Unit) {
        // Filtering on endVersion drops any step that would go past the requested version. Sorting
        // by startVersion makes a step from 4 to 5 run after one from 3 to 4.
        val steps = DatabaseDaos.migrations(context).filter { it.endVersion <= version }.sortedBy { it.startVersion }
        val config = SupportSQLiteOpenHelper.Configuration.builder(context).name(FILE)
            .callback(object : SupportSQLiteOpenHelper.Callback(version) {
                override fun onCreate(db: SupportSQLiteDatabase) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS `settings` (`id` INTEGER NOT NULL, `settings_json` TEXT, PRIMARY KEY(`id`))")
                    steps.forEach { it.migrate(db) }
                }

                // onUpgrade is empty because onCreate already builds the full layout for the
                // requested version.
                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
            }).build()
        // use closes the helper once the rows are written, so its connection is gone before Room
        // opens the same file.
        FrameworkSQLiteOpenHelperFactory().create(config).use { rows(it.writableDatabase) }
    }

    private fun current(): AppDatabase = Room.databaseBuilder(context, AppDatabase::class.java, FILE)
        .addMigrations(*DatabaseDaos.migrations(context).toTypedArray()).build()

    @Test
    fun aVersion3FileReachesTheCurrentSchemaWithItsRowsAndMovedPreferences() = runBlocking {
        // These preferences are written before the upgrade so that the migrations find them.
        // Afterwards the "home" entry must exist as a favourite row, and this preference file must
        // be empty.
        context.getSharedPreferences(Migration4.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString("home", "{\"name\":\"Home\"}").commit()
        // The true "tariffs" flag must come back as a push message row whose shown value is 1.
        context.getSharedPreferences(Migration7.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean("tariffs", true).commit()
        // The ? placeholders bind the id 1 and the JSON text, in that order.
        oldFile(3) { it.execSQL("INSERT INTO `settings` VALUES (?, ?)", arrayOf(1, "{\"city\":5}")) }

        val db = current()
        assertEquals(SettingsRoomEntity(1, "{\"city\":5}"), DatabaseDaos.pipeline(db).load())
        assertEquals(FavoriteEntity("home", "{\"name\":\"Home\"}"), DatabaseDaos.favoriteDao(db).findById("home"))
        assertEquals(1, DatabaseDaos.pushMessageStore(db).findByUuid("tariffs")?.shown)
        assertTrue(context.getSharedPreferences(Migration4.PREFS_NAME, Context.MODE_PRIVATE).all.isEmpty())
        db.close()
    }

    @Test
    fun renamedAndRekeyedTablesKeepTheirRows() = runBlocking {
        // Each insert lists values in the old tables' column order, so a change to the column
        // count of those tables at version 12 breaks these lines.
        oldFile(12) {
            it.execSQL("INSERT INTO `trips` VALUES ('o1', 'u1', 7, 1, 100, '{}')")
            it.execSQL("INSERT INTO `trip_details` VALUES ('o1', '{\"d\":1}')")
            it.execSQL("INSERT INTO `push_message` VALUES ('p1', 'm1', 50, 30, '{\"uuid\":\"p1\"}')")
            it.execSQL("INSERT INTO `notifications` VALUES ('p1', 'm1', 0, 50, '{\"uuid\":\"p1\"}')")
        }

        val db = current()
        val trips = DatabaseDaos.tripDao(db)
        // The trip row must come back whole, with 100 read as a Long.
        assertEquals(TripRoomEntity("o1", "u1", 7, 1, 100L, "{}"), trips.findTripById("o1"))
        assertEquals("{\"d\":1}", trips.getTripDetailsById("o1")?.tripDetailsJson)
        assertEquals("m1", DatabaseDaos.pushMessageDao(db).findPushMessageByUuid("p1")?.messageId)
        // The value 30 appears only in the push_message row, and notifications holds 50 in that
        // position. The session table must therefore take its lifetime from push_message.
        assertEquals(30, DatabaseDaos.sessionDao(db).findByUuid("p1")?.lifetimeDays)
        db.close()
    }

    private companion object {
        /**
         * Both tests and both helpers open this one file name.
         */
        const val FILE = "upgrade_test.db"
    }
}
