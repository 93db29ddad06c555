/*
 * Room access contract for the favorites table, where each row holds an id and a JSON string,
 * offering lookup by id, full listing, bulk upsert and a complete wipe.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.room.entity.FavoriteEntity

@Dao
interface FavoriteDao {
    /**
     * With LIMIT 1 the lookup yields at most one row, and null when no row has that id.
     */
    @Query("SELECT * FROM favorites WHERE id=? LIMIT 1")
    suspend fun findById(id: String): FavoriteEntity?

    @Query("SELECT * FROM favorites")
    suspend fun getAll(): List<FavoriteEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(item: List<FavoriteEntity>): List<Long>

    @Query("DELETE FROM favorites")
    suspend fun deleteAll(): Int
}
