package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.room.entity.WebSocketEventRoomEntity

// Общий DAO для событий с истечением
@Dao
interface ExpiringEventDao {

    // Вставка события
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEvent(event: WebSocketEventRoomEntity)

    // Поиск события по GUID с проверкой expiration_time
    @Query("SELECT * FROM websocket_events WHERE guid = :guid AND expiration_time > :expirationTime LIMIT 1")
    suspend fun findByGuid(guid: String, expirationTime: Long): WebSocketEventRoomEntity?

    // Удаление просроченных событий
    @Query("DELETE FROM websocket_events WHERE expiration_time <= :expirationTime")
    suspend fun deleteExpiredBefore(expirationTime: Long)
}
