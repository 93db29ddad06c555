/*
 * Replaces all stored shared trips with a new list, converting each entry and notifying Trips
 * observers when the insert reports rows.
 */
package app.data.local

import app.logging3.logSevereError
import com.priravik.priravik.data.room.TripEntityConverter
import com.priravik.priravik.struct.ShortJointTrip
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.saveJointTripsInScope(trips: List<ShortJointTrip?>, dataSource: LocalDataSourceImpl): Boolean {
    try {
        // An empty list returns true without deleting anything, so the existing shared trips stay
        // as they are.
        if (trips.isEmpty())
            return true
        val dataAccessor = dataSource.tripLocalDataSource
        // All existing shared trips are deleted first, so a non-empty list replaces them.
        dataAccessor.deleteAllJointTrips()
        val tripEntities = TripEntityConverter.wrapTrips(trips)
        // Whether a notice is sent depends only on the insert result, not on the delete.
        val changed = dataAccessor.insertJointTrips(tripEntities).isNotEmpty()
        if (changed) {
            dataSource.notifyTypeChanged(DataType.Trips)
        }
        return true
    } catch (ex: Throwable) {
        // Any Throwable from the delete, the conversion or the insert is logged, and the call
        // returns false.
        logSevereError(ex)
    }
    return false
}
