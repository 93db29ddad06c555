/*
 * Runs queries and writes for push messages and their per-type details against a RoomDatabase.
 * Every call goes through performSuspending: lookups run read-only, while deletes and inserts run
 * in a transaction. Lookups prepare SQL, bind arguments, resolve columns by name and map at most
 * one row into an entity, returning null when nothing matches. Inserts go through two adapters
 * created once in init, and deletes return SQLite's changed-row count. Every statement is closed
 * in finally.
 */
package app.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import app.room.entity.PushMessageDetailsEntity
import app.room.entity.PushMessageRoomEntity
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class PushMessageDaoImpl(
  __db: RoomDatabase,
) : PushMessageDao {
  private val __db: RoomDatabase

  private val __insertionAdapterOfPushMessageRoomEntity: EntityInsertAdapter<PushMessageRoomEntity>

  private val __insertionAdapterOfPushMessageDetailsEntity: EntityInsertAdapter<PushMessageDetailsEntity>
  init {
    this.__db = __db
    this.__insertionAdapterOfPushMessageRoomEntity = PushMessageInsertAdapter()
    // Each adapter is created once and reused, one for each of the two tables.
    this.__insertionAdapterOfPushMessageDetailsEntity = PushMessageDetailsInsertAdapter()
  }

  public override suspend fun findPushMessageByUuid(uuid: String): PushMessageRoomEntity? {
    val _sql: String = "SELECT * FROM push_messages WHERE uuid = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The uuid fills the single placeholder at index 1.
        _stmt.bindText(_argIndex, uuid)
        // Column positions are resolved by name, and an exception is thrown if the result lacks a
        // column, so a schema mismatch fails loudly.
        val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "message_id")
        val _columnIndexOfDeliveryTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "delivery_timestamp")
        val _columnIndexOfPushMessageJson: Int = getColumnIndexOrThrow(_stmt,
            "push_message_json")
        val _result: PushMessageRoomEntity?
        if (_stmt.step()) {
          val _tmpUuid: String
          _tmpUuid = _stmt.getText(_columnIndexOfUuid)
          val _tmpMessageId: String?
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _tmpMessageId = null
          } else {
            _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          }
          val _tmpDeliveryTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTimestamp)) {
            _tmpDeliveryTimestamp = null
          } else {
            _tmpDeliveryTimestamp = _stmt.getLong(_columnIndexOfDeliveryTimestamp)
          }
          val _tmpPushMessageJson: String?
          if (_stmt.isNull(_columnIndexOfPushMessageJson)) {
            _tmpPushMessageJson = null
          } else {
            _tmpPushMessageJson = _stmt.getText(_columnIndexOfPushMessageJson)
          }
          _result =
              PushMessageRoomEntity(_tmpUuid,_tmpMessageId,_tmpDeliveryTimestamp,_tmpPushMessageJson)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The SQL is built on each call because the number of placeholders depends on the size of the
   * list.
   */
  public override suspend fun deleteByMessageIds(idList: List<String>): Int {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM push_messages WHERE message_id IN (")
    val _inputSize: Int = idList.size
    // For example, ["a","b","c"] produces "DELETE FROM push_messages WHERE message_id IN (?,?,?)".
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The ids are bound in list order at indexes 1 to n, one for each placeholder appended
        // above.
        for (_item: String in idList) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
        // Returns the number of deleted rows. Ids with no matching row add nothing, and an id
        // listed twice still deletes its rows only once.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one row id per entity in input order; an entity whose key is already stored replaces
   * that row.
   */
  public override suspend fun insertPushMessages(list: List<PushMessageRoomEntity>): List<Long> =
      performSuspending(__db, false, true) { _connection ->
    __insertionAdapterOfPushMessageRoomEntity.insertAndReturnIdsList(_connection, list)
  }

  public override suspend fun deleteAllPushMessages(): Int {
    val _sql: String = "DELETE FROM push_messages"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
        // Removes every push message but leaves push_message_details untouched; that table has its
        // own wipe method.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Maps rows the same way as findPushMessageByUuid but filters on message_id, again reading only
   * the first matching row.
   */
  public override suspend fun findPushMessageByMessageId(messageId: String): PushMessageRoomEntity? {
    val _sql: String = "SELECT * FROM push_messages WHERE message_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, messageId)
        val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "message_id")
        val _columnIndexOfDeliveryTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "delivery_timestamp")
        val _columnIndexOfPushMessageJson: Int = getColumnIndexOrThrow(_stmt,
            "push_message_json")
        val _result: PushMessageRoomEntity?
        if (_stmt.step()) {
          val _tmpUuid: String
          _tmpUuid = _stmt.getText(_columnIndexOfUuid)
          val _tmpMessageId: String?
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _tmpMessageId = null
          } else {
            _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          }
          val _tmpDeliveryTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTimestamp)) {
            _tmpDeliveryTimestamp = null
          } else {
            _tmpDeliveryTimestamp = _stmt.getLong(_columnIndexOfDeliveryTimestamp)
          }
          val _tmpPushMessageJson: String?
          if (_stmt.isNull(_columnIndexOfPushMessageJson)) {
            _tmpPushMessageJson = null
          } else {
            _tmpPushMessageJson = _stmt.getText(_columnIndexOfPushMessageJson)
          }
          _result =
              PushMessageRoomEntity(_tmpUuid,_tmpMessageId,_tmpDeliveryTimestamp,_tmpPushMessageJson)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun findPushMessageDetailsByType(type: String): PushMessageDetailsEntity?
      {
    // LIMIT 1 caps the result at a single row, and the method returns null when no row has this
    // type.
    val _sql: String = "SELECT * FROM push_message_details WHERE type =? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, type)
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfShowCount: Int = getColumnIndexOrThrow(_stmt, "show_count")
        val _result: PushMessageDetailsEntity?
        if (_stmt.step()) {
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpShowCount: Int
          // show_count is read as a long and narrowed with toInt, which keeps only the low 32 bits
          // of values outside the Int range.
          _tmpShowCount = _stmt.getLong(_columnIndexOfShowCount).toInt()
          _result = PushMessageDetailsEntity(_tmpType,_tmpShowCount)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAllPushMessageDetails(): Int {
    val _sql: String = "DELETE FROM push_message_details"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
        // Counts the detail rows removed; push_messages is not touched.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Single-row upsert that returns the written row's id; an existing row with the same key is
   * replaced.
   */
  public override suspend fun insertPushMessageDetails(item: PushMessageDetailsEntity): Long =
      performSuspending(__db, false, true) { _connection ->
    __insertionAdapterOfPushMessageDetailsEntity.insertAndReturnId(_connection, item)
  }

  public companion object {
    /**
     * Returns an empty list because these tables need no type converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
