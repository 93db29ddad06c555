/*
 * Records the seconds left and the current position for a shared trip as a single row update, and
 * returns no result.
 */
package app.data.local

import app.entity.RemainingTripInfoEntity
import app.logging3.logSevereError
import geo.GeoLocation
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.saveRemainingTripInfoInScope(jointTripId: Long, secondsRemain: Int, location: GeoLocation, dataSource: LocalDataSourceImpl) {
    val info = RemainingTripInfoEntity(
        jointTripId,
        secondsRemain,
        location.latitude,
        location.longitude,
        location.altitude
    )
    // Failures are only logged, so callers can't tell whether the update happened.
    try {
        dataSource.tripLocalDataSource.updateRemainingTripInfo(info)
    } catch (ex: Throwable) {
        logSevereError(ex)
    }
}
