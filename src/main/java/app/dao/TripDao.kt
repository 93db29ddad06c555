/*
 * Declares suspending operations over several trip-related entities: counts, lookups by id, uid or
 * base, single and bulk inserts, updates, and deletions by id, base or age. The methods take
 * distinct entity types (JointTripEntity, JointTripDetailsEntity, TripRoomEntity,
 * TripDetailsRoomEntity, RemainingTripInfoRoomEntity and ArchiveOrderEntity), so callers pick the
 * method by the entity they hold.
 */
package app.dao

import app.room.entity.ArchiveOrderEntity
import app.room.entity.JointTripDetailsEntity
import app.room.entity.JointTripEntity
import app.room.entity.RemainingTripInfoRoomEntity
import app.room.entity.TripDetailsRoomEntity
import app.room.entity.TripRoomEntity

interface TripDao {

    suspend fun countTrips(): Int

    /**
     * Single inserts return a Long and list inserts a List<Long>, the same shapes that
     * insertAndReturnId and insertAndReturnIdsList produce in the other DAOs of this package.
     */
    suspend fun insertDetails(details: JointTripDetailsEntity): Long

    suspend fun insertTripEntries(trips: List<JointTripEntity>): List<Long>

    suspend fun deleteDetailsOlderThan(olderThan: Long)

    suspend fun insertDetailsEntry(details: TripDetailsRoomEntity): Long

    suspend fun findTripById(id: String): TripRoomEntity?

    suspend fun getTripDetails(tripId: Long): RemainingTripInfoRoomEntity?

    suspend fun updateTrip(entity: RemainingTripInfoRoomEntity)

    suspend fun getTripEntry(id: String): JointTripEntity?

    suspend fun getTripDetailsById(id: String): TripDetailsRoomEntity?

    suspend fun countPendingTrips(): Int

    suspend fun deleteTripEntry(id: String): Int

    suspend fun clearTrips()

    suspend fun insertTrips(trips: List<TripRoomEntity>): List<Long>

    suspend fun getAllTripEntries(): List<JointTripEntity>

    suspend fun countSyncedTrips(): Int

    suspend fun countAllTrips(): Int

    /**
     * Declared as a nullable Long, unlike the Int of countTripsByBase, so callers must handle
     * null.
     */
    suspend fun countTripsForBase(baseId: Int): Long?

    suspend fun countTripsByBase(baseId: Int): Int

    suspend fun deleteTripsForBase(baseId: Int)

    suspend fun getTripByUid(uid: String): TripRoomEntity?

    suspend fun deleteTripById(id: String): Int

    suspend fun deleteTripsOlderThan(olderThan: Long)

    suspend fun getTripsForBase(baseId: Int): List<TripRoomEntity>

    suspend fun insertAccount(entity: ArchiveOrderEntity)

    suspend fun getTripSummary(id: String): JointTripDetailsEntity?

    suspend fun getAllTrips(): List<TripRoomEntity>
}
