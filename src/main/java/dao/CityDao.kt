/*
 * Room DAO for MenuClick rows in city_data: insert replaces a row with a clashing key and returns
 * its row id, and findByCityId may return an empty list.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.entity.MenuClick

@Dao
interface CityDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: MenuClick): Long

    @Query("SELECT * FROM city_data WHERE cityId = :cityId")
    suspend fun findByCityId(cityId: Int): List<MenuClick>


    @Query("SELECT COUNT(*) FROM city_data")
    suspend fun count(): Int

}
