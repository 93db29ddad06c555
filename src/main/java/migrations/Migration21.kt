package migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/** Version 23 to 24: websocket events already handled, kept until they expire (`websocket_events`). */
class Migration21 : Migration(23, 24) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `websocket_events` (`guid` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`guid`))")
    }
}
