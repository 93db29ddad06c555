/*
 * Room-style DAO over the onboarding table, keyed by type. Reads and deletes prepare their own SQL
 * and close the statement in finally, and inserts go through an insert adapter. replace runs the
 * interface's default body inside one transaction.
 */
package app.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import app.room.entity.OnboardingEntity
import kotlin.reflect.KClass

/** The onboarding DAO ([PushMessageStore]) over the `onboarding` table, one row a type. */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class JointTripDaoImpl(
  private val __db: RoomDatabase,
) : PushMessageStore {
  private val __insertionAdapterOfOnboardingEntity: EntityInsertAdapter<OnboardingEntity> =
      OnboardingInsertAdapter()

  /**
   * Read-only and outside a transaction. LIMIT 1 means at most one row is read, and no match gives
   * null.
   */
  public override suspend fun findByUuid(type: String): OnboardingEntity? = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM onboarding WHERE type = ? LIMIT 1")
    try {
      _stmt.bindText(1, type)
      // getColumnIndexOrThrow fails if the table lacks a column, so a schema change surfaces here
      // rather than as a wrong value.
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfIsShown: Int = getColumnIndexOrThrow(_stmt, "is_shown")
      val _columnIndexOfOnboardingJson: Int = getColumnIndexOrThrow(_stmt, "onboarding_json")
      if (_stmt.step()) {
        // is_shown is read as a long and narrowed to Int; onboarding_json stays null when the
        // column is NULL.
        OnboardingEntity(
          _stmt.getText(_columnIndexOfType),
          _stmt.getLong(_columnIndexOfIsShown).toInt(),
          if (_stmt.isNull(_columnIndexOfOnboardingJson)) null else _stmt.getText(_columnIndexOfOnboardingJson),
        )
      } else {
        null
      }
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun insertPayload(data: OnboardingEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertionAdapterOfOnboardingEntity.insert(_connection, data)
  }

  public override suspend fun deleteByUuid(type: String): Int = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM onboarding WHERE type = ?")
    try {
      _stmt.bindText(1, type)
      _stmt.step()
      // Counts the rows changed by the delete. For example, this is 1 when one row of that type
      // existed and 0 when none did.
      getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Runs the interface's default replace inside a single transaction, so its steps commit or roll
   * back together.
   */
  public override suspend fun replace(type: String, data: OnboardingEntity): Unit = performInTransactionSuspending(__db) {
    super@JointTripDaoImpl.replace(type, data)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
