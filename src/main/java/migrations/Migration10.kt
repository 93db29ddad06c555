package migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Version 12 to 13: an inbox notification keeps its lifetime, taken from the push message of the
 * same uuid.
 */
class Migration10 : Migration(12, 13) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE `notifications` ADD COLUMN `lifetime_days` INTEGER")
        db.execSQL("UPDATE `notifications` SET `lifetime_days` = (SELECT `lifetime_days` FROM `push_message` WHERE `push_message`.`uuid` = `notifications`.`uuid`)")
    }
}
