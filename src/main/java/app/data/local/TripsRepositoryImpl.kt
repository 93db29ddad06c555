/*
 * Passes TripDao calls through to a TripCache and a MemoryCache, and keeps per-base sync times in
 * memory. isTripUpdated stamps a base with elapsed realtime and deleteTripsByBase resets that
 * stamp to 0, so getCachedTimestamp can return a stamp, 0 or null. getTrips merges base or all
 * trips with saved trips and orders them with the three nested comparators. saveTrips splits a
 * mixed list by trip type before storing it, and deleteAllTrips clears the store and then drops
 * the "Trips" memory entry through deleteTripsByType.
 */
package app.data.local

import android.os.SystemClock
import app.ride.model.OrderStatus
import cache.MemoryCache
import com.priravik.priravik.struct.ShortJointTrip
import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.TripType
import com.priravik.priravik.struct.TypedTripItem
import geo.GeoLocation
import java.util.concurrent.ConcurrentHashMap

class TripsRepositoryImpl(
    private val localDataSource: TripCache,
    private val memoryCache: MemoryCache
) : TripDao {

    // Elapsed realtime of the last sync per base; 0 marks the base as invalidated
    private val lastFetchTimes = ConcurrentHashMap<Int, Long>()

    /**
     * Returns the elapsedRealtime stamp of the last isTripUpdated, 0 after deleteTripsByBase, or null if
     * the base was never synced.
     */
    override fun getCachedTimestamp(baseId: Int): Long? = lastFetchTimes[baseId]

    override suspend fun getTripLocation(tripId: Long): Pair<Int, GeoLocation?> {
        return localDataSource.getCyclesAndLocation(tripId)
    }

    override suspend fun deleteTripsByBase(baseId: Int) {
        lastFetchTimes[baseId] = 0L
        localDataSource.removeBase(baseId)
    }

    override suspend fun getTripTimestamp(baseId: Int): Long? {
         return localDataSource.getBaseTimestamp(baseId)
    }

    /**
     * The cached copy wins, and the store is read only when getCachedTrip returns null.
     */
    override suspend fun getTrip(tripId: Long): TypedTripItem? {
        return localDataSource.getCachedTrip(tripId)
            ?: localDataSource.getTrip(tripId)
    }

    /**
     * When the cached lookup finds the trip, removeTrip's result is returned. Otherwise
     * removeJointTrip runs on the getTrip result, and false comes back when neither lookup finds
     * the trip.
     */
    override suspend fun deleteTrip(tripId: Long): Boolean {
        localDataSource.getCachedTrip(tripId)?.let { trip ->
            return localDataSource.removeTrip(trip)
        }
        return localDataSource.getTrip(tripId)?.let { trip ->
            localDataSource.removeJointTrip(trip)
        } ?: false
    }

    override suspend fun getTrips(baseId: Int?): List<TypedTripItem> {
        val trips = baseId?.let { localDataSource.getTripsByBase(it) }
            ?: localDataSource.getAllTrips()
        // distinct runs after both sorts, so a trip in both lists keeps its first sorted position,
        // judged by TypedTripItem equality.
        val favoriteTrips = localDataSource.getSavedTrips()
        // The second (stable) sort decides the order; the first one breaks its ties
        return (trips + favoriteTrips)
            .sortedWith(TieBreakComparator(StatusComparator()))
            .sortedWith(TimestampComparator())
            .distinct()
    }

    /**
     * A null baseId is passed to countTripsForBase unchanged, and getTripCount is always added to
     * its result.
     */
    override suspend fun countTrips(baseId: Int?): Int {
        return localDataSource.countTripsForBase(baseId)
            .plus(localDataSource.getTripCount())
    }

    override suspend fun getTripDetails(tripId: Long?): TrackOrder? {
        return tripId?.let { localDataSource.getTripInfo(it) }
    }

    override suspend fun isTripUpdated(baseId: Int, timestamp: Long?): Boolean {
        // The stamp is written before saveBaseTimestamp runs, so it is set even when that call
        // returns false.
        lastFetchTimes[baseId] = SystemClock.elapsedRealtime()
        return localDataSource.saveBaseTimestamp(baseId, timestamp)
    }

    override suspend fun saveTripDetails(details: TrackOrder?) {
        details?.let { localDataSource.saveTripInfo(it) }
    }

    override suspend fun updateTripLocation(tripId: Long, cycles: Int, lastLocation: GeoLocation) {
        localDataSource.saveCyclesAndLocation(tripId, cycles, lastLocation)
    }

    override suspend fun saveTrips(trips: List<TypedTripItem>?, cityId: Int?) {
        // A null list saves nothing. saveTripsForCity is called even when the filtered list is
        // empty, but short joint trips are saved only when at least one is present.
        trips?.let {
            localDataSource.saveTripsForCity(
                trips = it.filter { trip -> trip.type == TripType.COMMON_TRIP }
                    .mapNotNull { trip -> trip as? OrderStatus },
                cityId = cityId
            )

            it.filter { trip -> trip.type == TripType.SHORT_JOINT_TRIP }
                .mapNotNull { trip -> trip as? ShortJointTrip }
                .takeIf { shortTrips -> shortTrips.isNotEmpty() }
                ?.let { shortTrips -> localDataSource.saveTrips(shortTrips) }
        }
    }

    override suspend fun deleteAllTrips() {
        localDataSource.clearAll()
        deleteTripsByType(arrayOf(TripType.COMMON_TRIP, TripType.SHORT_JOINT_TRIP))
    }

    override suspend fun getTripByUid(tripUid: String): TypedTripItem? {
        return localDataSource.getTripByUid(tripUid)
    }

    override suspend fun deleteTripDetails() {
        localDataSource.clearTripDetails()
    }

    /**
     * Other trip types are ignored. The memory entry is removed once, if at least one COMMON_TRIP
     * or SHORT_JOINT_TRIP was given.
     */
    suspend fun deleteTripsByType(types: Array<out TripType>) {
        var hasChanges = false
        types.forEach { type ->
            when (type) {
                TripType.COMMON_TRIP -> {
                    localDataSource.clearCache()
                    hasChanges = true
                }
                TripType.SHORT_JOINT_TRIP -> {
                    localDataSource.hasCachedTrips()
                    hasChanges = true
                }
                else -> {}
            }
        }
        if (hasChanges) {
            memoryCache.remove("Trips")
        }
    }

    /**
     * Sorts active items first, because false (!isActive of an active item) compares below true.
     */
    private class StatusComparator : Comparator<TypedTripItem> {
        override fun compare(o1: TypedTripItem, o2: TypedTripItem): Int {
            return compareValues(!o1.isActive, !o2.isActive)
        }
    }

    /**
     * Sorts by distance in descending order, with active items ranked as Long.MAX_VALUE so they
     * lead. For inactive distances 5 and 9, compareValues(9, 5) is positive, so 9 comes first. Two
     * active items compare equal, which leaves them in the order of the earlier stable sort.
     */
    private class TimestampComparator : Comparator<TypedTripItem> {
        override fun compare(o1: TypedTripItem, o2: TypedTripItem): Int {
            return compareValues(
                if (o2.isActive) Long.MAX_VALUE else o2.distance,
                if (o1.isActive) Long.MAX_VALUE else o1.distance
            )
        }
    }

    private class TieBreakComparator(
        private val comparator: Comparator<TypedTripItem>
    ) : Comparator<TypedTripItem> {
        override fun compare(o1: TypedTripItem, o2: TypedTripItem): Int {
            val result: Int = comparator.compare(o1, o2)
            // A tie in the wrapped comparator falls back to ascending startTime.
            return if (result != 0) result else compareValues(o1.startTime, o2.startTime)
        }
    }
}
