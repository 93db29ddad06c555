/*
 * Adapts an ExpiringEventDao to the EventDao interface. Every read and write passes through
 * WebSocketEventMapper, which converts between the DAO's stored records and WebSocketEventEntity.
 */
package app.database.datasource

import app.dao.ExpiringEventDao
import app.entity.WebSocketEventEntity
import dao.EventDao
import mapper.WebSocketEventMapper

class WebSocketEventLocalDataSource(
    private val webSocketEventDao: ExpiringEventDao,
) : EventDao {

    override suspend fun findByGuid(
        guid: String,
        expirationTime: Long,
    ): WebSocketEventEntity? {
        // A null result from the DAO stays null, and the mapper runs only when a record is found.
        return webSocketEventDao
            .findByGuid(
                guid = guid,
                expirationTime = expirationTime,
            )
            ?.let(WebSocketEventMapper::toEntity)
    }

    override suspend fun deleteExpired(expirationTime: Long) {
        webSocketEventDao.deleteExpiredBefore(expirationTime)
    }

    override suspend fun insert(event: WebSocketEventEntity) {
        // Insertion converts in the opposite direction to findByGuid.
        val roomEntity = WebSocketEventMapper.toRoomEntity(event)
        webSocketEventDao.insertEvent(roomEntity)
    }
}
