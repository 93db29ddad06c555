package auth.guid

import app.entity.WebSocketEventEntity
import dao.EventDao

/**
 * Remembers the guids of websocket events already handled, in the database, for [lifetimeMs]:
 * a guid seen again within that time is a repeat; older ones are dropped as new ones are stored.
 */
class GuidRepositoryImpl(
    private val events: EventDao,
    private val lifetimeMs: Long = 24 * 60 * 60 * 1000L,
) : GuidRepository {

    override suspend fun checkGuid(guid: String): Boolean =
        events.findByGuid(guid, System.currentTimeMillis() - lifetimeMs) != null

    override suspend fun storeGuid(guid: String) {
        val now = System.currentTimeMillis()
        events.deleteExpired(now - lifetimeMs)
        events.insert(WebSocketEventEntity(guid, now))
    }
}
