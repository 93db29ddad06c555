/*
 * Converts shared-trip details to their stored form and writes them through the trip accessor,
 * returning true if nothing throws.
 */
package app.data.local

import app.logging3.logSevereError
import com.priravik.priravik.data.room.TripConverter
import com.priravik.priravik.struct.JointTripInfo
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.saveJointTripDetailsInScope(details: JointTripInfo?, dataSource: LocalDataSourceImpl): Boolean {
    try {
        return if (details != null) {
            val dataAccessor = dataSource.tripLocalDataSource
            val jointTripDetails = TripConverter.wrapTrip(details)
            // No change notice is sent after this insert; null input and a logged Throwable both
            // give false.
            dataAccessor.insertJointTripDetails(jointTripDetails)
            true
        } else {
            false
        }
    } catch (ex: Throwable) {
        logSevereError(ex)
    }
    return false
}
