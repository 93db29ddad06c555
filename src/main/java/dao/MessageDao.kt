/*
 * Room DAO caching Favorite rows in favorites: insertAll replaces rows with clashing keys, and
 * getAll and count read the whole table.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.entity.Favorite

@Dao
interface MessageDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(favorites: List<Favorite>): List<Long>

    @Query("SELECT * FROM favorites")
    suspend fun getAll(): List<Favorite>  // возвращает list объектов или пустой list

    @Query("SELECT COUNT(*) FROM favorites")
    suspend fun count(): Int  // количество cached данных

    /**
     * LIMIT 1 keeps the single-object result valid even if several rows share the id; no match
     * yields null.
     */
    @Query("SELECT * FROM favorites WHERE id = :id LIMIT 1")
    suspend fun findById(id: String): Favorite?  // search

}
