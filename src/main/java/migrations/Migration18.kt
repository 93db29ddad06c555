package migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Version 20 to 21: a trip is keyed by its id and base, and its columns take the names the DAO
 * reads. The table is rebuilt (renamed aside, created anew, its rows copied over), which keeps
 * every stored row on any SQLite the app runs on.
 */
class Migration18 : Migration(20, 21) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE `trips` RENAME TO `trips_old`")
        db.execSQL("CREATE TABLE IF NOT EXISTS `trips` (`id` TEXT NOT NULL, `uid` TEXT NOT NULL, `baseId` INTEGER NOT NULL, `isActive` INTEGER NOT NULL, `createTimestamp` INTEGER, `trip_json` TEXT, PRIMARY KEY(`id`, `baseId`))")
        db.execSQL("INSERT INTO `trips` (`id`, `uid`, `baseId`, `isActive`, `createTimestamp`, `trip_json`) SELECT `id`, `uid`, `base_id`, `is_active`, `create_timestamp`, `trip_json` FROM `trips_old`")
        db.execSQL("DROP TABLE `trips_old`")
    }
}
