/*
 * Room-style DAO over the settings table: prepare clears it, save inserts through an insert
 * adapter, and load reads the first row back. Each statement is closed in finally.
 */
package app.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import app.room.entity.SettingsRoomEntity
import kotlin.reflect.KClass

/** The settings DAO ([Pipeline]) over the `settings` table: one stored row of settings JSON. */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class TripDaoImpl(
  private val __db: RoomDatabase,
) : Pipeline {
  private val __insertionAdapterOfSettingsRoomEntity: EntityInsertAdapter<SettingsRoomEntity> =
      SettingsInsertAdapter()

  /** Removes every settings row, so load() returns null afterwards. */
  public override suspend fun prepare(): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM settings")
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Read-only, with no transaction. LIMIT 1 takes the first row, an empty table gives null, and
   * the id column is read as a long and narrowed to Int.
   */
  public override suspend fun load(): SettingsRoomEntity? = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM settings LIMIT 1")
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      // Missing columns throw here instead of producing wrong data.
      val _columnIndexOfSettingsJson: Int = getColumnIndexOrThrow(_stmt, "settings_json")
      if (_stmt.step()) {
        SettingsRoomEntity(
          _stmt.getLong(_columnIndexOfId).toInt(),
          if (_stmt.isNull(_columnIndexOfSettingsJson)) null else _stmt.getText(_columnIndexOfSettingsJson),
        )
      } else {
        null
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * A write inside a transaction; calling prepare first leaves the new row as the only one load
   * can return.
   */
  public override suspend fun save(data: SettingsRoomEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertionAdapterOfSettingsRoomEntity.insert(_connection, data)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
