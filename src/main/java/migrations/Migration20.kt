package migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Version 22 to 23: the remaining trip keeps its time-to-arrival cycles as `tta_cycles`. The table
 * is rebuilt (renamed aside, created anew, its rows copied over), which keeps every stored row on
 * any SQLite the app runs on.
 */
class Migration20 : Migration(22, 23) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE `remaining_trip_info` RENAME TO `remaining_trip_info_old`")
        db.execSQL("CREATE TABLE IF NOT EXISTS `remaining_trip_info` (`trip_id` INTEGER NOT NULL, `tta_cycles` INTEGER NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `alt` REAL NOT NULL, PRIMARY KEY(`trip_id`))")
        db.execSQL("INSERT INTO `remaining_trip_info` (`trip_id`, `tta_cycles`, `lat`, `lon`, `alt`) SELECT `trip_id`, `cycles`, `lat`, `lon`, `alt` FROM `remaining_trip_info_old`")
        db.execSQL("DROP TABLE `remaining_trip_info_old`")
    }
}
