/*
 * Creates the empty trip_details table on Room's step from schema 8 to 9.
 */
package migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/** Version 8 to 9: trip details are kept (`trip_details`). */
class Migration6 : Migration(8, 9) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // order_id is the key here; Migration19 later copies it into orderId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `trip_details` (`order_id` TEXT NOT NULL, `trip_details_json` TEXT, PRIMARY KEY(`order_id`))")
    }
}
