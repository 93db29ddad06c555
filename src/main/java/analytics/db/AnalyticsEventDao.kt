/*
 * Declares suspending batch operations on stored analytics events, selecting them by id list or by
 * status, and changing their status or session id.
 */
package analytics.db

import com.priravik.analytics.data.entity.AnalyticsEvent

interface AnalyticsEventDao {
    suspend fun insertEvents(events: List<AnalyticsEvent>)

    suspend fun deleteByStatuses(statuses: List<AnalyticsEvent.Status>)

    suspend fun deleteByIds(ids: List<Long>)

    suspend fun updateStatus(idList: List<Long>, status: AnalyticsEvent.Status)

    suspend fun getEventsByStatus(status: AnalyticsEvent.Status): List<AnalyticsEvent>

    suspend fun updateSessionId(idList: List<Long>, sessionId: String)
}
