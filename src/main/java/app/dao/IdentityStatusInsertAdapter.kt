/*
 * Binds an IdentityStatusEntity into an upsert on identity_status. The placeholders are filled in
 * order 1 to 5: id, idPhone, mcc, code and the completion flag. Any nullable field that is null is
 * bound as SQL NULL.
 */
package app.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import app.room.entity.IdentityStatusEntity

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
internal class IdentityStatusInsertAdapter : EntityInsertAdapter<IdentityStatusEntity>() {
  /**
   * nullif(?, 0) turns an id of 0 into NULL so the database assigns the key. Any other id, for
   * example 7, replaces the row that already holds 7.
   */
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `identity_status` (`id`,`id_phone`,`mcc`,`code`,`is_completed`) VALUES (nullif(?, 0),?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: IdentityStatusEntity) {
    statement.bindLong(1, entity.id)
    val _tmpIdPhone: String? = entity.idPhone
    if (_tmpIdPhone == null) {
      statement.bindNull(2)
    } else {
      statement.bindText(2, _tmpIdPhone)
    }
    val _tmpMcc: String? = entity.mcc
    if (_tmpMcc == null) {
      statement.bindNull(3)
    } else {
      statement.bindText(3, _tmpMcc)
    }
    val _tmpCode: String? = entity.code
    if (_tmpCode == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpCode)
    }
    val _tmpIsCompleted: Int?
    val _tmp: Boolean? = entity.isCompleted
    // The nullable Boolean is stored as an integer: true gives 1, false gives 0, and null stays
    // null and is bound as NULL below.
    _tmpIsCompleted = _tmp?.let { if (it) 1 else 0 }
    if (_tmpIsCompleted == null) {
      statement.bindNull(5)
    } else {
      statement.bindLong(5, _tmpIsCompleted.toLong())
    }
  }
}
