/*
 * Converts a tracked order to its stored form and writes it as trip details, returning true if
 * nothing throws.
 */
package app.data.local

import app.logging3.logSevereError
import com.priravik.priravik.data.room.TrackOrderConverter
import com.priravik.priravik.struct.TrackOrder
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.saveTripDetailsInScope(order: TrackOrder?, dataSource: LocalDataSourceImpl): Boolean {
    try {
        return if (order != null) {
            val dataAccessor = dataSource.tripLocalDataSource
            val orderEntity = TrackOrderConverter.wrapTrackOrder(order)
            // No change notice follows this insert; null input or a logged Throwable gives false.
            dataAccessor.insertTripDetails(orderEntity)
            true
        } else {
            false
        }
    } catch (ex: Throwable) {
        logSevereError(ex)
    }
    return false
}
