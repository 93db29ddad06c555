/*
 * Stores websocket event guids with timestamps so that repeats can be checked against an expiry
 * cutoff. insertEvent upserts an event. findByGuid returns the event only when its timestamp is
 * after the given cutoff. deleteExpiredBefore removes rows older than a cutoff. Each call runs
 * through performSuspending, with the lookup read-only and the writes in a transaction, and
 * statements are closed in finally.
 */
package app.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import app.room.entity.WebSocketEventRoomEntity
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class WebSocketEventDaoImpl(
  __db: RoomDatabase,
) : ExpiringEventDao {
  private val __db: RoomDatabase

  private val __insertionAdapterOfWebSocketEventRoomEntity: EntityInsertAdapter<WebSocketEventRoomEntity>
  init {
    this.__db = __db
    this.__insertionAdapterOfWebSocketEventRoomEntity = WebSocketEventInsertAdapter()
  }

  /**
   * No row id is returned to the caller, and a row with a clashing key is replaced.
   */
  public override suspend fun insertEvent(event: WebSocketEventRoomEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertionAdapterOfWebSocketEventRoomEntity.insert(_connection, event)
  }

  public override suspend fun findByGuid(guid: String, expirationTime: Long): WebSocketEventRoomEntity? {
    // Both cutoffs are strict. With 1000 as the cutoff, a row stamped 1000 is neither found here
    // nor deleted by deleteExpiredBefore, while a row stamped 1001 is found.
    val _sql: String = "SELECT * FROM websocket_events WHERE guid = ? AND timestamp > ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, guid)
        _argIndex = 2
        // The cutoff fills the second placeholder, after the guid.
        _stmt.bindLong(_argIndex, expirationTime)
        val _columnIndexOfGuid: Int = getColumnIndexOrThrow(_stmt, "guid")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: WebSocketEventRoomEntity?
        if (_stmt.step()) {
          val _tmpGuid: String
          _tmpGuid = _stmt.getText(_columnIndexOfGuid)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _result = WebSocketEventRoomEntity(_tmpGuid, _tmpTimestamp)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteExpiredBefore(expirationTime: Long) {
    val _sql: String = "DELETE FROM websocket_events WHERE timestamp < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, expirationTime)
        // The step result is discarded, so unlike the other deletes, no removed-row count reaches
        // the caller.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
