package migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/** Version 14 to 15: shared intercity trips are kept (`joint_trips`). */
class Migration12 : Migration(14, 15) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `joint_trips` (`id` TEXT NOT NULL, `trip_json` TEXT, PRIMARY KEY(`id`))")
    }
}
