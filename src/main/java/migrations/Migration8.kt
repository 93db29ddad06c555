/*
 * Creates the empty tariffs table on Room's step from schema 10 to 11.
 */
package migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/** Version 10 to 11: tariffs are kept (`tariffs`). */
class Migration8 : Migration(10, 11) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // One row per code; tariff_json may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tariffs` (`code` TEXT NOT NULL, `tariff_json` TEXT, PRIMARY KEY(`code`))")
    }
}
