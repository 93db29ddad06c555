/*
 * Adapts PushMessageDao to the NotificationDao interface. It converts push messages between domain
 * entities and storage rows through PushMessageMapper, and message details through
 * PushMessageDetailsMapper. Each method makes one DAO call and keeps no state, so any ordering
 * rules come from the DAO alone.
 */
package app.database.datasource

import app.database.mapper.PushMessageDetailsMapper
import app.database.mapper.PushMessageMapper
import app.dao.PushMessageDao
import app.entity.PushMessageEntity
import app.entity.PushMessageDetailsEntity
import dao.NotificationDao

class PushMessageLocalDataSourceImpl(
    private val pushMessageDao: PushMessageDao
) : NotificationDao {
    override suspend fun findByMessageId(messageId: String): PushMessageEntity? {
        return pushMessageDao.findPushMessageByMessageId(messageId)?.let {
            PushMessageMapper.toDomain(it)
        }
    }

    override suspend fun insertAll(list: List<PushMessageEntity>): List<Long> {
        // Every entity is converted with toRoom before one batch insert, and the DAO's list of
        // longs is returned unchanged.
        return pushMessageDao.insertPushMessages(list.map { PushMessageMapper.toRoom(it) })
    }

    override suspend fun deleteAll(): Int {
        return pushMessageDao.deleteAllPushMessages()
    }

    override suspend fun deleteByIds(idList: List<String>): Int {
        return pushMessageDao.deleteByMessageIds(idList = idList)
    }

    override suspend fun findByUuid(uuid: String): PushMessageEntity? {
        return pushMessageDao.findPushMessageByUuid(uuid)?.let {
            PushMessageMapper.toDomain(it)
        }
    }

    override suspend fun insert(item: PushMessageDetailsEntity): Long {
        // Details use PushMessageDetailsMapper rather than PushMessageMapper, because they are a
        // separate entity type from messages.
        return pushMessageDao.insertPushMessageDetails(PushMessageDetailsMapper.toRoom(item))
    }

    override suspend fun findByType(type: String): PushMessageDetailsEntity? {
        return pushMessageDao.findPushMessageDetailsByType(type)?.let {
            PushMessageDetailsMapper.toDomain(it)
        }
    }

    override suspend fun count(): Int {
        return pushMessageDao.deleteAllPushMessageDetails()
    }
}
