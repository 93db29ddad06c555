/*
 * Holds the database handle and an IdentityStatusInsertAdapter for the IdentityDao contract; it
 * declares no query or insert methods of its own.
 */
package app.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import app.room.entity.IdentityStatusEntity
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class IdentityStatusDaoImpl(
  __db: RoomDatabase,
) : IdentityDao {
  private val __db: RoomDatabase

  private val __insertionAdapterOfIdentityStatusEntity: EntityInsertAdapter<IdentityStatusEntity>
  init {
    this.__db = __db
    this.__insertionAdapterOfIdentityStatusEntity = IdentityStatusInsertAdapter()
  }

  public companion object {
    /**
     * Returns an empty list because no type converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
