/*
 * Binds a WebSocketEventRoomEntity's guid and timestamp into an upsert on websocket_events. Both
 * values are non-null, so neither needs a NULL branch, and a row with a clashing key is replaced.
 */
package app.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import app.room.entity.WebSocketEventRoomEntity

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
internal class WebSocketEventInsertAdapter : EntityInsertAdapter<WebSocketEventRoomEntity>() {
  protected override fun createQuery(): String = "INSERT OR REPLACE INTO `websocket_events` (`guid`,`timestamp`) VALUES (?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: WebSocketEventRoomEntity) {
    statement.bindText(1, entity.guid)
    statement.bindLong(2, entity.timestamp)
  }
}
