/*
 * Creates the empty notifications table on Room's step from schema 11 to 12.
 */
package migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/** Version 11 to 12: the notification inbox (`notifications`). */
class Migration9 : Migration(11, 12) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // One row per uuid; besides uuid only is_shown must be given, the other columns may stay
        // null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `notifications` (`uuid` TEXT NOT NULL, `message_id` TEXT, `is_shown` INTEGER NOT NULL, `delivery_timestamp` INTEGER, `push_message_json` TEXT, PRIMARY KEY(`uuid`))")
    }
}
