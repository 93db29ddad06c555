/*
 * Adds the empty identity_status table when Room moves the database from schema 17 to 18.
 */
package migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/** Version 17 to 18: the identity check status (`identity_status`). */
class Migration15 : Migration(17, 18) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // IF NOT EXISTS keeps a table already present; AUTOINCREMENT never reuses a deleted row's
        // id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `identity_status` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id_phone` TEXT, `mcc` TEXT, `code` TEXT, `is_completed` INTEGER)")
    }
}
