package migrations

import android.content.Context
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Version 6 to 7: favourites move from their preferences file (id -> favourite JSON) into the
 * `favorites` table; the file is emptied once they are in.
 */
class Migration4(private val context: Context) : Migration(6, 7) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`id` TEXT NOT NULL, `favorite_json` TEXT, PRIMARY KEY(`id`))")
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        for ((id, json) in prefs.all) {
            db.execSQL("INSERT OR REPLACE INTO `favorites` (`id`, `favorite_json`) VALUES (?, ?)", arrayOf(id, json as? String))
        }
        prefs.edit().clear().commit()
    }

    companion object {
        const val PREFS_NAME = "favorites"
    }
}
