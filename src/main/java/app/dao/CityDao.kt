/*
 * Room data-access interface over the menu_click_items table: reads the rows for one city id,
 * clears the whole table, and upserts single rows.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.room.entity.MenuClickItemEntity

@Dao
public interface CityDao {
    @Query("SELECT * FROM menu_click_items WHERE city_id=:cityId")
    public suspend fun findByCityId(cityId: Int): List<MenuClickItemEntity>

    @Query("DELETE FROM menu_click_items")
    public suspend fun deleteAll(): Int

    /**
     * REPLACE overwrites a row with a clashing key, and the returned Long is the row id of the
     * written row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public suspend fun insert(item: MenuClickItemEntity): Long
}
