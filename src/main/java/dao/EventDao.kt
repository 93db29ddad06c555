/*
 * Room DAO caching WebSocketEventEntity rows stamped with cachedAt; insert replaces a row with the
 * same key.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.entity.WebSocketEventEntity

@Dao
interface EventDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(event: WebSocketEventEntity)

    /**
     * Strict cutoff: a row cached exactly at expirationTime is kept, matching the >= test in
     * findByGuid, so both calls agree on which rows are still live.
     */
    @Query("DELETE FROM web_socket_events WHERE cachedAt < :expirationTime")
    suspend fun deleteExpired(expirationTime: Long)

    /**
     * Only events cached at or after expirationTime match; null when none does.
     */
    @Query("SELECT * FROM web_socket_events WHERE guid = :guid AND cachedAt >= :expirationTime LIMIT 1")
    suspend fun findByGuid(guid: String, expirationTime: Long): WebSocketEventEntity?
}
