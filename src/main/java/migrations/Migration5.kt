/*
 * Creates the empty trips table on Room's step from schema 7 to 8.
 */
package migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/** Version 7 to 8: trips are kept (`trips`). */
class Migration5 : Migration(7, 8) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Only id is the key, and these snake_case names are what Migration18 copies into its
        // renamed columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS `trips` (`id` TEXT NOT NULL, `uid` TEXT NOT NULL, `base_id` INTEGER NOT NULL, `is_active` INTEGER NOT NULL, `create_timestamp` INTEGER, `trip_json` TEXT, PRIMARY KEY(`id`))")
    }
}
