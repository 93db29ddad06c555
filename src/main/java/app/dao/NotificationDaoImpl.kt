/*
 * Stores and queries rows of the notifications table in a Room database through prepared SQLite
 * statements, implementing SessionDao. Every method passes its work to performSuspending on __db,
 * which supplies a connection. Read queries prepare a statement, bind arguments starting at index
 * 1, step through the rows and map each column, in a fixed order, to a NotificationEntity
 * constructor argument. Writes go through the shared insert adapter or a prepared DELETE, and
 * report how many rows changed by asking the connection. Each statement is closed in a finally
 * block, so a thrown error does not leave it open.
 */
package app.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import app.room.entity.NotificationEntity
import kotlin.reflect.KClass

@Suppress("CanBeParameter", "RemoveRedundantQualifierName")
class NotificationDaoImpl(
  private val __db: RoomDatabase,
) : SessionDao {
  /**
   * One adapter is reused for every insert. INSERT OR REPLACE means that a row clashing on a
   * unique or primary key is removed and the new row is written, rather than the insert failing.
   */
  private val __insertAdapterOfNotificationEntity: EntityInsertAdapter<NotificationEntity> = object : EntityInsertAdapter<NotificationEntity>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `notifications` (`uuid`,`message_id`,`is_shown`,`delivery_timestamp`,`lifetime_days`,`push_message_json`) VALUES (?,?,?,?,?,?)"

    // Placeholder indexes 1 to 6 follow the column list in createQuery, so adding or reordering a
    // column must change both together. Nullable fields are bound as SQL NULL explicitly, because
    // the bind calls take non-null values.
    protected override fun bind(statement: SQLiteStatement, entity: NotificationEntity) {
      statement.bindText(1, entity.uuid)
      val _tmpMessageId: String? = entity.messageId
      if (_tmpMessageId == null) {
        statement.bindNull(2)
      } else {
        statement.bindText(2, _tmpMessageId)
      }
      // is_shown is stored as an INTEGER, and the queries below read it back with toInt.
      statement.bindLong(3, entity.isShown.toLong())
      val _tmpDeliveryTimestamp: Long? = entity.deliveryTimestamp
      if (_tmpDeliveryTimestamp == null) {
        statement.bindNull(4)
      } else {
        statement.bindLong(4, _tmpDeliveryTimestamp)
      }
      val _tmpLifetimeDays: Int? = entity.lifetimeDays
      if (_tmpLifetimeDays == null) {
        statement.bindNull(5)
      } else {
        statement.bindLong(5, _tmpLifetimeDays.toLong())
      }
      val _tmpPushMessageJson: String? = entity.pushMessageJson
      if (_tmpPushMessageJson == null) {
        statement.bindNull(6)
      } else {
        statement.bindText(6, _tmpPushMessageJson)
      }
    }
  }

  /**
   * Runs as a writable, transactional call. It returns the SQLite row id of the row it inserted.
   */
  public override suspend fun insertSession(item: NotificationEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfNotificationEntity.insertAndReturnId(_connection, item)
  }

  /**
   * Matches on message_id, not uuid. There is no ORDER BY, so if several rows share a message_id,
   * which one LIMIT 1 returns is not fixed. Returns null when no row matches.
   */
  public override suspend fun findById(id: String): NotificationEntity? {
    val _sql: String = "SELECT * FROM notifications WHERE message_id =? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        // Indexes are looked up by name in the SELECT * result, so the column order in the table
        // does not matter. A missing column throws.
        val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "message_id")
        val _columnIndexOfIsShown: Int = getColumnIndexOrThrow(_stmt, "is_shown")
        val _columnIndexOfDeliveryTimestamp: Int = getColumnIndexOrThrow(_stmt, "delivery_timestamp")
        val _columnIndexOfLifetimeDays: Int = getColumnIndexOrThrow(_stmt, "lifetime_days")
        val _columnIndexOfPushMessageJson: Int = getColumnIndexOrThrow(_stmt, "push_message_json")
        val _result: NotificationEntity?
        if (_stmt.step()) {
          val _tmpUuid: String
          // uuid is read without a null check, so it is assumed to be non-null in every row.
          _tmpUuid = _stmt.getText(_columnIndexOfUuid)
          val _tmpMessageId: String?
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _tmpMessageId = null
          } else {
            _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          }
          val _tmpIsShown: Int
          _tmpIsShown = _stmt.getLong(_columnIndexOfIsShown).toInt()
          val _tmpDeliveryTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTimestamp)) {
            _tmpDeliveryTimestamp = null
          } else {
            _tmpDeliveryTimestamp = _stmt.getLong(_columnIndexOfDeliveryTimestamp)
          }
          val _tmpLifetimeDays: Int?
          if (_stmt.isNull(_columnIndexOfLifetimeDays)) {
            _tmpLifetimeDays = null
          } else {
            // The value is read as 64 bits and narrowed with toInt, so a value outside the Int
            // range would wrap.
            _tmpLifetimeDays = _stmt.getLong(_columnIndexOfLifetimeDays).toInt()
          }
          val _tmpPushMessageJson: String?
          if (_stmt.isNull(_columnIndexOfPushMessageJson)) {
            _tmpPushMessageJson = null
          } else {
            _tmpPushMessageJson = _stmt.getText(_columnIndexOfPushMessageJson)
          }
          // The arguments are positional and must follow the entity's constructor order.
          _result = NotificationEntity(_tmpUuid, _tmpMessageId, _tmpIsShown, _tmpDeliveryTimestamp, _tmpLifetimeDays, _tmpPushMessageJson)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same row mapping as findById, but looks the row up by uuid.
   */
  public override suspend fun findByUuid(uuid: String): NotificationEntity? {
    val _sql: String = "SELECT * FROM notifications WHERE uuid =? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, uuid)
        val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "message_id")
        val _columnIndexOfIsShown: Int = getColumnIndexOrThrow(_stmt, "is_shown")
        val _columnIndexOfDeliveryTimestamp: Int = getColumnIndexOrThrow(_stmt, "delivery_timestamp")
        val _columnIndexOfLifetimeDays: Int = getColumnIndexOrThrow(_stmt, "lifetime_days")
        val _columnIndexOfPushMessageJson: Int = getColumnIndexOrThrow(_stmt, "push_message_json")
        val _result: NotificationEntity?
        if (_stmt.step()) {
          val _tmpUuid: String
          _tmpUuid = _stmt.getText(_columnIndexOfUuid)
          val _tmpMessageId: String?
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _tmpMessageId = null
          } else {
            _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          }
          val _tmpIsShown: Int
          _tmpIsShown = _stmt.getLong(_columnIndexOfIsShown).toInt()
          val _tmpDeliveryTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTimestamp)) {
            _tmpDeliveryTimestamp = null
          } else {
            _tmpDeliveryTimestamp = _stmt.getLong(_columnIndexOfDeliveryTimestamp)
          }
          val _tmpLifetimeDays: Int?
          if (_stmt.isNull(_columnIndexOfLifetimeDays)) {
            _tmpLifetimeDays = null
          } else {
            _tmpLifetimeDays = _stmt.getLong(_columnIndexOfLifetimeDays).toInt()
          }
          val _tmpPushMessageJson: String?
          if (_stmt.isNull(_columnIndexOfPushMessageJson)) {
            _tmpPushMessageJson = null
          } else {
            _tmpPushMessageJson = _stmt.getText(_columnIndexOfPushMessageJson)
          }
          _result = NotificationEntity(_tmpUuid, _tmpMessageId, _tmpIsShown, _tmpDeliveryTimestamp, _tmpLifetimeDays, _tmpPushMessageJson)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAll(): List<NotificationEntity> {
    // SQLite sorts NULL below every other value, so rows with no delivery_timestamp come last in
    // this descending order. An empty table gives an empty list.
    val _sql: String = "SELECT * FROM notifications ORDER BY delivery_timestamp DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "message_id")
        val _columnIndexOfIsShown: Int = getColumnIndexOrThrow(_stmt, "is_shown")
        val _columnIndexOfDeliveryTimestamp: Int = getColumnIndexOrThrow(_stmt, "delivery_timestamp")
        val _columnIndexOfLifetimeDays: Int = getColumnIndexOrThrow(_stmt, "lifetime_days")
        val _columnIndexOfPushMessageJson: Int = getColumnIndexOrThrow(_stmt, "push_message_json")
        val _result: MutableList<NotificationEntity> = mutableListOf()
        // Each step moves to the next row, and the column indexes found once above are reused for
        // every row.
        while (_stmt.step()) {
          val _item: NotificationEntity
          val _tmpUuid: String
          _tmpUuid = _stmt.getText(_columnIndexOfUuid)
          val _tmpMessageId: String?
          if (_stmt.isNull(_columnIndexOfMessageId)) {
            _tmpMessageId = null
          } else {
            _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          }
          val _tmpIsShown: Int
          _tmpIsShown = _stmt.getLong(_columnIndexOfIsShown).toInt()
          val _tmpDeliveryTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfDeliveryTimestamp)) {
            _tmpDeliveryTimestamp = null
          } else {
            _tmpDeliveryTimestamp = _stmt.getLong(_columnIndexOfDeliveryTimestamp)
          }
          val _tmpLifetimeDays: Int?
          if (_stmt.isNull(_columnIndexOfLifetimeDays)) {
            _tmpLifetimeDays = null
          } else {
            _tmpLifetimeDays = _stmt.getLong(_columnIndexOfLifetimeDays).toInt()
          }
          val _tmpPushMessageJson: String?
          if (_stmt.isNull(_columnIndexOfPushMessageJson)) {
            _tmpPushMessageJson = null
          } else {
            _tmpPushMessageJson = _stmt.getText(_columnIndexOfPushMessageJson)
          }
          _item = NotificationEntity(_tmpUuid, _tmpMessageId, _tmpIsShown, _tmpDeliveryTimestamp, _tmpLifetimeDays, _tmpPushMessageJson)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row with this message_id, not just one. Returns how many rows were deleted, or 0
   * if none matched.
   */
  public override suspend fun deleteById(id: String): Int {
    val _sql: String = "DELETE FROM notifications WHERE message_id =?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _stmt.step()
        // getTotalChangedRows reads the connection's change count for the DELETE just stepped, so
        // it belongs right after that step.
        val _result: Int = getTotalChangedRows(_connection)
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteByUuid(uuid: String): Int {
    val _sql: String = "DELETE FROM notifications WHERE uuid =?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, uuid)
        _stmt.step()
        val _result: Int = getTotalChangedRows(_connection)
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Builds one placeholder per list element: three uuids give IN (?,?,?). The uuids are then bound
   * in list order starting at index 1. A uuid that appears twice is simply bound twice, and its
   * row is deleted once.
   */
  public override suspend fun deleteByUuids(uuidList: List<String>): Int {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM notifications WHERE uuid IN (")
    val _inputSize: Int = uuidList.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in uuidList) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
        val _result: Int = getTotalChangedRows(_connection)
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A row expires at delivery_timestamp plus lifetime_days converted to milliseconds. For example,
   * a delivery of 1,000,000,000 with 2 days gives 1,000,000,000 + 172,800,000 = 1,172,800,000, and
   * the row is deleted once currentTime reaches that value. currentTime must use the same
   * millisecond clock as delivery_timestamp. Rows with NULL or non-positive lifetime_days are
   * never removed here. A NULL delivery_timestamp makes the sum NULL, so that row is kept as well.
   */
  public override suspend fun deleteOlderThan(currentTime: Long): Int {
    val _sql: String = "DELETE FROM notifications WHERE lifetime_days IS NOT NULL AND lifetime_days > 0 AND (delivery_timestamp + lifetime_days * 24 * 60 * 60 * 1000) <= ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, currentTime)
        _stmt.step()
        val _result: Int = getTotalChangedRows(_connection)
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns an empty list, since every column maps to a built-in text or integer type.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
