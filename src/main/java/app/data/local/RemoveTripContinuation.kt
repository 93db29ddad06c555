package app.data.local

import app.logging3.logSevereError
import app.ride.model.OrderStatus
import kotlinx.coroutines.CoroutineScope

/**
 * Body of LocalDataSourceImpl.removeTrip: deletes [trip] and tells observers when rows were removed.
 * Returns false if there was no trip or deleting failed.
 */
internal class RemoveTripContinuation(
    private val trip: OrderStatus?,
    private val dataSource: LocalDataSourceImpl,
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean = dataSource.runCatching {
        // A null trip returns false and skips the DAO entirely.
        if (trip == null) return@runCatching false
        val removed = tripLocalDataSource.deleteById(trip.id.toString())
        // No notification when the delete matched nothing.
        if (removed > 0) {
            notifyTypeChanged(DataType.Trips)
        }
        // Success means the delete ran without throwing, whether or not a row matched.
        true
    }.onFailure { scope.logSevereError(it) }.getOrDefault(false)
}
