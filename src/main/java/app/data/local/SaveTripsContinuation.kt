package app.data.local

import app.logging3.logSevereError
import app.ride.model.OrderStatus
import com.priravik.priravik.data.room.StatusConverter
import kotlinx.coroutines.CoroutineScope

/**
 * Body of LocalDataSourceImpl.saveTrips: stores [trips] and tells observers when rows were written.
 * Returns false if storing failed.
 */
internal class SaveTripsContinuation(
    private val trips: List<OrderStatus>,
    private val dataSource: LocalDataSourceImpl,
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean = dataSource.runCatching {
        // An empty list counts as success and never reaches the DAO, so observers are not
        // notified.
        if (trips.isEmpty()) return@runCatching true
        val inserted = tripLocalDataSource.insertAll(StatusConverter.wrapStatuses(trips))
        // Observers hear of the change only when the insert reported at least one row.
        if (inserted.isNotEmpty()) {
            notifyTypeChanged(DataType.Trips)
        }
        true
    }.onFailure { scope.logSevereError(it) }.getOrDefault(false)
}
