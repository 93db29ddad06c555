package migrations

import android.content.Context
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Version 9 to 10: whether each onboarding was shown moves from its preferences file (type -> shown)
 * into the `onboarding` table; the file is emptied once they are in.
 */
class Migration7(private val context: Context) : Migration(9, 10) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `onboarding` (`type` TEXT NOT NULL, `is_shown` INTEGER NOT NULL, `onboarding_json` TEXT, PRIMARY KEY(`type`))")
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        for ((type, shown) in prefs.all) {
            db.execSQL("INSERT OR REPLACE INTO `onboarding` (`type`, `is_shown`) VALUES (?, ?)", arrayOf(type, if (shown == true) 1 else 0))
        }
        prefs.edit().clear().commit()
    }

    companion object {
        const val PREFS_NAME = "onboarding"
    }
}
