/*
 * Runs the favorites queries against a RoomDatabase. Each method hands a block to
 * performSuspending, which runs it on a database connection: reads as read-only, writes inside a
 * transaction. Reads prepare the SQL, bind arguments, find column positions by name and map rows
 * into FavoriteEntity objects. Writes either step a DELETE and report the changed rows or pass the
 * list to the shared FavoriteInsertAdapter. Every prepared statement is closed in a finally block,
 * so a binding or mapping error still releases it.
 */
package app.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import app.room.entity.FavoriteEntity
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class FavoriteDaoImpl(
  __db: RoomDatabase,
) : FavoriteDao {
  private val __db: RoomDatabase

  private val __insertionAdapterOfFavoriteEntity: EntityInsertAdapter<FavoriteEntity>
  init {
    this.__db = __db
    // The adapter is built once per DAO and reused by every insertAll call; it supplies the INSERT
    // OR REPLACE statement and its bindings.
    this.__insertionAdapterOfFavoriteEntity = FavoriteInsertAdapter()
  }

  public override suspend fun findById(id: String): FavoriteEntity? {
    val _sql: String = "SELECT * FROM favorites WHERE id=? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // SQLite parameters are 1-based, so the single id binds at index 1.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        // getColumnIndexOrThrow throws when the result has no column of that name, so a schema
        // mismatch fails here rather than reading the wrong column.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFavoriteJson: Int = getColumnIndexOrThrow(_stmt, "favorite_json")
        val _result: FavoriteEntity?
        if (_stmt.step()) {
          val _tmpId: String
          // id is read without a null check because FavoriteEntity takes a non-null String for it.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpFavoriteJson: String?
          if (_stmt.isNull(_columnIndexOfFavoriteJson)) {
            _tmpFavoriteJson = null
          } else {
            _tmpFavoriteJson = _stmt.getText(_columnIndexOfFavoriteJson)
          }
          _result = FavoriteEntity(_tmpId,_tmpFavoriteJson)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAll(): List<FavoriteEntity> {
    val _sql: String = "SELECT * FROM favorites"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFavoriteJson: Int = getColumnIndexOrThrow(_stmt, "favorite_json")
        val _result: MutableList<FavoriteEntity> = mutableListOf()
        // step() returns false after the last row, so an empty table yields an empty list.
        while (_stmt.step()) {
          val _item: FavoriteEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpFavoriteJson: String?
          if (_stmt.isNull(_columnIndexOfFavoriteJson)) {
            _tmpFavoriteJson = null
          } else {
            _tmpFavoriteJson = _stmt.getText(_columnIndexOfFavoriteJson)
          }
          _item = FavoriteEntity(_tmpId,_tmpFavoriteJson)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one row id per entity in input order; an entity whose key already exists replaces the
   * stored row.
   */
  public override suspend fun insertAll(item: List<FavoriteEntity>): List<Long> = performSuspending(__db, false, true) { _connection ->
    __insertionAdapterOfFavoriteEntity.insertAndReturnIdsList(_connection, item)
  }

  public override suspend fun deleteAll(): Int {
    val _sql: String = "DELETE FROM favorites"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
        // Reports the rows removed by this DELETE, which is 0 when the table was already empty.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
