/*
 * Room DAO over two tables: notifications holds PushMessageEntity rows and notification_details
 * holds PushMessageDetailsEntity rows. Both inserts replace rows whose key clashes, the finders
 * return null on no match, and deleteAll and count touch only notification_details.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.entity.PushMessageDetailsEntity
import app.entity.PushMessageEntity

@Dao
interface NotificationDao {


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(items: List<PushMessageEntity>): List<Long>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: PushMessageDetailsEntity): Long

    /**
     * Matches notifications by messageDetailsId, not by their own id, and returns how many rows
     * were removed; an empty list removes none.
     */
    @Query("DELETE FROM notifications WHERE messageDetailsId in (:idList)")
    suspend fun deleteByIds(idList: List<String>): Int

    @Query("DELETE FROM notification_details")
    suspend fun deleteAll(): Int

    /**
     * If several rows share the uuid, Room returns the first one it reads.
     */
    @Query("SELECT * FROM notifications WHERE uuid = :uuid")
    suspend fun findByUuid(uuid: String) : PushMessageEntity?

    @Query("SELECT * FROM notifications WHERE messageId = :messageId")
    suspend fun findByMessageId(messageId: String) : PushMessageEntity?


    @Query("SELECT * FROM notification_details WHERE type = :type")
    suspend fun findByType(type: String) : PushMessageDetailsEntity?


    @Query("SELECT COUNT(*) FROM notification_details")
    suspend fun count(): Int
}
