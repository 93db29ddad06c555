/*
 * Declares suspending trip operations keyed by trip id, plus a pending count.
 */
package trips

import geo.GeoLocation

interface TripRepository {
    suspend fun acknowledgeTrip(tripId: Long)

    suspend fun isTripActive(tripId: Long): Boolean

    suspend fun getTripStatus(tripId: Long): GeoLocation?

    suspend fun getPendingCount(): Int
}
