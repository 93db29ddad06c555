/*
 * Room access contract for two tables. push_messages rows are looked up by uuid or message_id,
 * upserted in bulk, and deleted either by a set of message ids or all at once.
 * push_message_details rows are read by type, upserted one at a time, and wiped.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.room.entity.PushMessageDetailsEntity
import app.room.entity.PushMessageRoomEntity

@Dao
interface PushMessageDao {
    @Query("SELECT * FROM push_messages WHERE uuid = ?")
    suspend fun findPushMessageByUuid(uuid: String): PushMessageRoomEntity?

    @Query(value = "DELETE FROM push_messages WHERE message_id IN (:idList)")
    suspend fun deleteByMessageIds(idList: List<String>): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPushMessages(list: List<PushMessageRoomEntity>): List<Long>

    @Query("DELETE FROM push_messages")
    suspend fun deleteAllPushMessages(): Int

    /**
     * Neither message lookup limits its rows, so if several rows match, only the first one the
     * query returns is used.
     */
    @Query("SELECT * FROM push_messages WHERE message_id = ?")
    suspend fun findPushMessageByMessageId(messageId: String): PushMessageRoomEntity?

    @Query("SELECT * FROM push_message_details WHERE type =? LIMIT 1")
    suspend fun findPushMessageDetailsByType(type: String): PushMessageDetailsEntity?

    @Query("DELETE FROM push_message_details")
    suspend fun deleteAllPushMessageDetails(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPushMessageDetails(item: PushMessageDetailsEntity): Long
}
