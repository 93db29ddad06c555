/*
 * Declares suspending lookups and deletions of NotificationEntity rows by id, uuid, uuid list or
 * age; the deletions return Int counts and insertSession returns a Long.
 */
package app.dao

import app.room.entity.NotificationEntity

interface SessionDao {

    suspend fun getAll(): List<NotificationEntity>

    suspend fun findById(id: String): NotificationEntity?

    suspend fun insertSession(item: NotificationEntity): Long

    suspend fun deleteById(id: String): Int

    suspend fun deleteByUuid(uuid: String): Int

    suspend fun deleteOlderThan(currentTime: Long): Int

    suspend fun findByUuid(uuid: String): NotificationEntity?

    suspend fun deleteByUuids(uuidList: List<String>): Int
}
