/*
 * Supplies the upsert statement for favorites and binds a FavoriteEntity's id and JSON to its two
 * placeholders; a stored row with the same key is replaced.
 */
package app.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import app.room.entity.FavoriteEntity

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
internal class FavoriteInsertAdapter : EntityInsertAdapter<FavoriteEntity>() {
  protected override fun createQuery(): String = "INSERT OR REPLACE INTO `favorites` (`id`,`favorite_json`) VALUES (?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: FavoriteEntity) {
    statement.bindText(1, entity.id)
    val _tmpFavoriteJson: String? = entity.favoriteJson
    // A null JSON is bound explicitly as SQL NULL, because bindText takes only non-null text.
    if (_tmpFavoriteJson == null) {
      statement.bindNull(2)
    } else {
      statement.bindText(2, _tmpFavoriteJson)
    }
  }
}
