/*
 * Adapts SessionDao to the TripDao interface for Notification2 values, using NotificationMapper on
 * insert and on each lookup. The delete methods pass their keys or cutoff time straight to the DAO
 * and return its Int result.
 */
package app.database.datasource

import app.dao.SessionDao
import app.entity.Notification2
import app.mapper.NotificationMapper
import dao.TripDao

class NotificationLocalDataSourceImpl(
    private val notificationDao: SessionDao,
) : TripDao {

    /**
     * Yields null without calling the mapper when no row matches the uuid.
     */
    override suspend fun findByUuid(uuid: String): Notification2? =
        notificationDao.findByUuid(uuid)?.let { NotificationMapper.toModel(it) }

    override suspend fun getAll(): List<Notification2> =
        notificationDao.getAll().map { NotificationMapper.toModel(it) }

    override suspend fun insert(item: Notification2): Long =
        notificationDao.insertSession(NotificationMapper.toEntity(item))

    /**
     * currentTime is passed unchanged as the cutoff for deleteOlderThan, so the caller decides the
     * current time.
     */
    override suspend fun deleteExpired(currentTime: Long): Int =
        notificationDao.deleteOlderThan(currentTime)

    override suspend fun deleteByUuid(uuid: String): Int =
        notificationDao.deleteByUuid(uuid)

    override suspend fun findById(id: String): Notification2? =
        notificationDao.findById(id)?.let { NotificationMapper.toModel(it) }

    override suspend fun deleteById(id: String): Int =
        notificationDao.deleteById(id)

    override suspend fun deleteByUuids(uuidList: List<String>): Int =
        notificationDao.deleteByUuids(uuidList)
}
