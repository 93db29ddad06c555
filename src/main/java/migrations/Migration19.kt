package migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Version 21 to 22: trip details are keyed by `orderId`. The table is rebuilt (renamed aside,
 * created anew, its rows copied over), which keeps every stored row on any SQLite the app runs on.
 */
class Migration19 : Migration(21, 22) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE `trip_details` RENAME TO `trip_details_old`")
        db.execSQL("CREATE TABLE IF NOT EXISTS `trip_details` (`orderId` TEXT NOT NULL, `trip_details_json` TEXT, PRIMARY KEY(`orderId`))")
        db.execSQL("INSERT INTO `trip_details` (`orderId`, `trip_details_json`) SELECT `order_id`, `trip_details_json` FROM `trip_details_old`")
        db.execSQL("DROP TABLE `trip_details_old`")
    }
}
