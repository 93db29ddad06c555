package migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Version 13 to 14: push messages move from `push_message` to `push_messages`, without their inbox
 * lifetime (the inbox holds it since version 13); every row is copied over.
 */
class Migration11 : Migration(13, 14) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `push_messages` (`uuid` TEXT NOT NULL, `message_id` TEXT, `delivery_timestamp` INTEGER, `push_message_json` TEXT, PRIMARY KEY(`uuid`))")
        db.execSQL("INSERT INTO `push_messages` (`uuid`, `message_id`, `delivery_timestamp`, `push_message_json`) SELECT `uuid`, `message_id`, `delivery_timestamp`, `push_message_json` FROM `push_message`")
        db.execSQL("DROP TABLE `push_message`")
    }
}
