/*
 * Stores push messages keyed by uuid. Insert, update and delete report success as a Boolean.
 * Changes stream through observeNotifications.
 */
package app.notification

import app.model2.PushMessageDto

import kotlinx.coroutines.flow.Flow

interface NotificationStore {
    suspend fun insert(notification: PushMessageDto): Boolean

    suspend fun getNotification(uuid: String): PushMessageDto?

    suspend fun getAllNotifications(): List<PushMessageDto>

    suspend fun update(notification: PushMessageDto): Boolean

    suspend fun delete(uuid: String): Boolean

    suspend fun deleteByUuids(list: List<String>): Boolean

    /**
     * The caller supplies the time to compare expiry against.
     */
    suspend fun deleteExpired(currentTime: Long)

    fun observeNotifications(): Flow<PushMessageDto?>
}
