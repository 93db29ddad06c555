/*
 * Declares storage operations for trips: lists of TypedTripItem grouped by a base id, with
 * saveTrips also taking an optional city id, single trips looked up by id or uid, a TrackOrder
 * details record, and a per-trip location stored with a cycle count. The signatures fix only
 * inputs and results; storage is left to implementations.
 */
package app.data.local

import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.TypedTripItem
import geo.GeoLocation

interface TripDao {
    /**
     * The only member that does not suspend, so it can be called outside a coroutine.
     */
    fun getCachedTimestamp(baseId: Int): Long?

    suspend fun getTripLocation(tripId: Long): Pair<Int, GeoLocation?>

    suspend fun deleteTripsByBase(baseId: Int)

    suspend fun getTripTimestamp(baseId: Int): Long?

    suspend fun getTrip(tripId: Long): TypedTripItem?

    suspend fun deleteTrip(tripId: Long): Boolean

    suspend fun getTrips(baseId: Int?): List<TypedTripItem>

    suspend fun countTrips(baseId: Int?): Int

    suspend fun getTripDetails(tripId: Long?): TrackOrder?

    suspend fun isTripUpdated(baseId: Int, timestamp: Long?): Boolean

    suspend fun saveTripDetails(details: TrackOrder?)

    suspend fun updateTripLocation(tripId: Long, cycles: Int, lastLocation: GeoLocation)

    suspend fun saveTrips(trips: List<TypedTripItem>?, cityId: Int? = null)

    suspend fun deleteAllTrips()

    suspend fun getTripByUid(tripUid: String): TypedTripItem?

    suspend fun deleteTripDetails()
}
