package migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/** Version 15 to 16: a shared trip keeps when it was created. */
class Migration13 : Migration(15, 16) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE `joint_trips` ADD COLUMN `createTimestamp` INTEGER")
    }
}
