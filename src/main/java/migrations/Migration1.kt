/*
 * Adds a single table in one statement. Only uuid is required, as its primary key.
 */
package migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/** Version 3 to 4: push messages are kept (`push_message`). */
class Migration1 : Migration(3, 4) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // IF NOT EXISTS lets this step run on a database that already has the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `push_message` (`uuid` TEXT NOT NULL, `message_id` TEXT, `delivery_timestamp` INTEGER, `lifetime_days` INTEGER, `push_message_json` TEXT, PRIMARY KEY(`uuid`))")
    }
}
