package app.data.local

import app.logging3.logSevereError
import com.priravik.priravik.struct.ShortJointTrip
import kotlinx.coroutines.CoroutineScope

/**
 * Body of LocalDataSourceImpl.removeJointTrip: deletes [trip] and tells observers when rows were removed.
 * Returns false if there was no trip or deleting failed.
 */
internal class RemoveJointTripContinuation(
    private val trip: ShortJointTrip?,
    private val dataSource: LocalDataSourceImpl,
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean = dataSource.runCatching {
        // A null trip yields false without touching the DAO.
        if (trip == null) return@runCatching false
        val removed = tripLocalDataSource.deleteJointTripById(trip.endTime.toString())
        // Observers are notified only when a row was actually deleted.
        if (removed > 0) {
            notifyTypeChanged(DataType.Trips)
        }
        // True even when no row matched; false only for a null trip or an exception.
        true
    }.onFailure { scope.logSevereError(it) }.getOrDefault(false)
}
