/*
 * Binds a PushMessageRoomEntity into an upsert on push_messages. uuid is always bound as text.
 * message_id, delivery_timestamp and push_message_json are each bound as SQL NULL when null,
 * otherwise as text, long and text. A stored row with a clashing key is replaced.
 */
package app.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import app.room.entity.PushMessageRoomEntity

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
internal class PushMessageInsertAdapter : EntityInsertAdapter<PushMessageRoomEntity>() {
  protected override fun createQuery(): String = "INSERT OR REPLACE INTO `push_messages` (`uuid`,`message_id`,`delivery_timestamp`,`push_message_json`) VALUES (?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: PushMessageRoomEntity) {
    statement.bindText(1, entity.uuid)
    val _tmpMessageId: String? = entity.messageId
    if (_tmpMessageId == null) {
      statement.bindNull(2)
    } else {
      statement.bindText(2, _tmpMessageId)
    }
    val _tmpDeliveryTimestamp: Long? = entity.deliveryTimestamp
    if (_tmpDeliveryTimestamp == null) {
      statement.bindNull(3)
    } else {
      // The timestamp is bound as an integer, so the lookups in PushMessageDaoImpl read it back
      // with getLong.
      statement.bindLong(3, _tmpDeliveryTimestamp)
    }
    val _tmpPushMessageJson: String? = entity.pushMessageJson
    if (_tmpPushMessageJson == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpPushMessageJson)
    }
  }
}
