/*
 * Adds the empty remaining_trip_info table when Room moves the database from schema 19 to 20.
 */
package migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/** Version 19 to 20: what remains of a running trip (`remaining_trip_info`). */
class Migration17 : Migration(19, 20) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // One row per trip_id; cycles and all three coordinates are NOT NULL, so each insert must
        // give them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `remaining_trip_info` (`trip_id` INTEGER NOT NULL, `cycles` INTEGER NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `alt` REAL NOT NULL, PRIMARY KEY(`trip_id`))")
    }
}
