/*
 * Keeps push messages in a local TripDao and reads them back, converting each way through
 * NotificationMapper, with most work run on the injected dispatcher. Each successful insert is
 * also emitted to observers through a shared flow. Most operations catch failures, log them and
 * return null or false instead of throwing. update is built on getNotification, getById,
 * removeById and insert, so an updated message is emitted again.
 */
package com.priravik.data.repository.notification.impl

import dao.TripDao
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.withContext
import app.logging3.logSevereError
import app.model2.PushMessageDto
import app.notification.NotificationStore

class NotificationsRepositoryImpl(
    private val dispatcher: CoroutineDispatcher,
    notificationLocalDataSourceLazy: dagger.Lazy<TripDao>
) : NotificationStore {


    /**
     * The DAO is taken from the injected dagger Lazy on first access rather than at construction.
     */
    private val localDataSourceLazy: Lazy<TripDao> = lazy {
        notificationLocalDataSourceLazy.get()
    }


    private val localDataSource: TripDao
        get() = localDataSourceLazy.value


    /**
     * With no replay or buffer, a message emitted while nobody collects is dropped, and later
     * collectors only see messages inserted after they subscribe.
     */
    private val notificationsChannel = MutableSharedFlow<PushMessageDto>()
    private val notificationsFlow = notificationsChannel.asSharedFlow()

    override suspend fun getNotification(uuid: String): PushMessageDto? =
        withContext(dispatcher) {
            // A lookup or mapping failure is logged and turned into null, so callers cannot tell
            // an error from a missing entry.
            return@withContext runCatching {
                NotificationMapper.fromWrapper(localDataSource.findByUuid(uuid))
            }.onFailure { logSevereError(it) }.getOrNull()
        }

    override suspend fun getAllNotifications(): List<PushMessageDto> = withContext(dispatcher) {
        return@withContext NotificationMapper.fromWrapperList(localDataSource.getAll())
    }

    override fun observeNotifications(): SharedFlow<PushMessageDto> {
        return notificationsFlow
    }

    override suspend fun insert(notification: PushMessageDto): Boolean =
        withContext(dispatcher) {

            runCatching {
                // A notification without a uuid is neither stored nor emitted.
                if (notification.uuid.isNullOrBlank()) return@runCatching false
                localDataSource.insert(NotificationMapper.toWrapper(notification))
                // Emission follows the DAO write, so observers only see messages that were stored;
                // emit suspends until current collectors take the message.
                notificationsChannel.emit(notification)
                return@runCatching true
            }.onFailure { logSevereError(it) }.getOrElse { false }
        }

    override suspend fun delete(uuid: String): Boolean = withContext(dispatcher) {
        return@withContext runCatching {
            localDataSource.deleteByUuid(uuid)
            true
        }.onFailure { logSevereError(it) }.getOrElse { false }
    }

    override suspend fun deleteByUuids(list: List<String>): Boolean = withContext(dispatcher) {
        return@withContext runCatching {
            localDataSource.deleteByUuids(list)
            true
        }.onFailure { logSevereError(it) }.getOrElse { false }
    }

    /**
     * Unlike the other calls, this neither switches to the dispatcher nor catches errors, so DAO
     * exceptions reach the caller.
     */
    override suspend fun deleteExpired(currentTime: Long) {
        localDataSource.deleteExpired(currentTime)
    }

    override suspend fun update(notification: PushMessageDto): Boolean {
        val notificationUuid = notification.uuid ?: return false
        return if (getNotification(notificationUuid) != null) {
            insert(notification)
        } else {
            // No entry with this uuid: replace the one stored under the numeric message id, if any
            val notificationId: String = notification.messageId?.toLongOrNull()
                ?.takeIf { it != 0L }?.toString() ?: return false
            getById(notificationId) ?: return false
            // The old entry is removed before inserting, so if the insert then fails, the old
            // entry is gone and update returns false.
            removeById(notificationId)
            insert(notification)
        }
    }

    suspend fun getById(uuid: String): PushMessageDto? = withContext(dispatcher) {
        return@withContext runCatching {
            NotificationMapper.fromWrapper(localDataSource.findById(uuid))
        }.onFailure { logSevereError(it) }.getOrNull()
    }

    suspend fun removeById(uuid: String): Boolean = withContext(dispatcher) {
        return@withContext runCatching {
            localDataSource.deleteById(uuid)
            true
        }.onFailure { logSevereError(it) }.getOrElse { false }
    }

}
