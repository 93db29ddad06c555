package app.database.datasource

import app.dao.ExpiringEventDao
import dao.EventDao
import mapper.WebSocketEventMapper

class WebSocketEventLocalDataSource(
    private val webSocketEventDao: ExpiringEventDao,
) : EventDao {

    override suspend fun findByGuid(
        guid: String,
        expirationTime: Long,
    ): dao.model.EventEntity? {
        // Returns null when the DAO has no row for this guid under the given expiration time;
        // otherwise the row is mapped to the domain entity.
        return webSocketEventDao
            .findByGuid(
                guid = guid,
                expirationTimeInMillis = expirationTime,
            )
            ?.let(WebSocketEventMapper::toEntity)
    }

    override suspend fun deleteExpired(expirationTime: Long) {
        webSocketEventDao.deleteExpiredBefore(expirationTime)
    }

    override suspend fun saveEvent(event: dao.model.EventEntity) {
        // The DAO takes its own row type, so the entity is converted before insert.
        val roomEntity = WebSocketEventMapper.toRoomEntity(event)
        webSocketEventDao.insertEvent(roomEntity)
    }
}
