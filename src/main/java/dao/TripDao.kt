/*
 * Room DAO for Notification2 rows in trip_information, addressed by uuid or by id. insert replaces
 * a row with a clashing key and returns its row id, and each delete returns how many rows it
 * removed.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.entity.Notification2

@Dao
interface TripDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: Notification2): Long

    @Query("SELECT * FROM trip_information")
    suspend fun getAll(): List<Notification2>

    /**
     * Strict cutoff: with currentTime 500, expiration 499 is removed and 500 kept.
     */
    @Query("DELETE FROM trip_information WHERE expiration < :currentTime")
    suspend fun deleteExpired(currentTime: Long): Int

    @Query("DELETE FROM trip_information WHERE uuid = :uuid")
    suspend fun deleteByUuid(uuid: String): Int

    @Query("SELECT * FROM trip_information WHERE uuid = :uuid")
    suspend fun findByUuid(uuid: String) : Notification2?

    @Query("SELECT * FROM trip_information WHERE id = :id")
    suspend fun findById(id: String) : Notification2?

    @Query("DELETE FROM trip_information WHERE id = :id")
    suspend fun deleteById(id: String): Int

    /**
     * Batch form of deleteByUuid; an empty list removes nothing.
     */
    @Query("DELETE FROM trip_information WHERE uuid IN (:uuidList)")
    suspend fun deleteByUuids(uuidList: List<String>): Int
}
