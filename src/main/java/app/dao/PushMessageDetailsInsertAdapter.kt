/*
 * Binds a PushMessageDetailsEntity into an upsert on push_message_details. type and showCount are
 * always bound, with showCount widened to a long, and a row with the same key is replaced.
 */
package app.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import app.room.entity.PushMessageDetailsEntity

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
internal class PushMessageDetailsInsertAdapter :
    EntityInsertAdapter<PushMessageDetailsEntity>() {
  protected override fun createQuery(): String = "INSERT OR REPLACE INTO `push_message_details` (`type`,`show_count`) VALUES (?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: PushMessageDetailsEntity) {
    statement.bindText(1, entity.type)
    statement.bindLong(2, entity.showCount.toLong())
  }
}
