/*
 * Room DAO for the tariff table: insertAll replaces rows with clashing keys and returns one row id
 * per item, and getAll returns an empty list for an empty table.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.entity.TariffEntity

@Dao
interface ItemDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(items: List<TariffEntity>): List<Long>

    @Query("SELECT * FROM tariff")
    suspend fun getAll(): List<TariffEntity>

    @Query("SELECT COUNT(*) FROM tariff")
    suspend fun count(): Int
}
