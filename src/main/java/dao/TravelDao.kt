/*
 * Room DAO for trip data in five named tables: trip_items holds TripEntity2 rows grouped by baseId
 * and jointTripId, beside trip_details, remaining_trip_info, joint_trip and joint_trip_details.
 * Every @Insert replaces rows whose key clashes, and single-row finders return null on no match.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.entity.JointTrip
import app.entity.JointTripDetails
import app.entity.RemainingTripInfoEntity
import app.entity.TripDetailsEntity
import app.entity.TripEntity
import app.entity.TripEntity2

@Dao
interface TravelDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(trips: List<TripEntity2>): List<Long>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTripDetails(details: TripDetailsEntity): Long

    @Query("SELECT * FROM trip_items")
    suspend fun findAllVariants(): List<TripEntity2>

    @Query("DELETE FROM trip_items")
    suspend fun deleteAll(): Int

    @Query("SELECT COUNT(*) FROM trip_items")
    suspend fun countAll(): Int

    @Query("SELECT * FROM trip_items WHERE uid = :uid")
    suspend fun findByUid(uid: String) : TripEntity2?

    @Query("SELECT * FROM trip_items WHERE id = :id")
    suspend fun findById(id: String) : TripEntity2?

    @Query("SELECT * FROM trip_details WHERE tripId = :id")
    suspend fun findTripDetailsById(id: String) : TripDetailsEntity?

    @Update
    suspend fun updateTrip(trip: TripEntity)

    @Query("DELETE FROM trip_items WHERE id = :id")
    suspend fun deleteById(id: String): Int

    /**
     * Removes the whole baseId group that findByBaseId and the two count queries read.
     */
    @Query("DELETE FROM trip_items WHERE baseId = :baseId")
    suspend fun deleteByBaseId(baseId: Int)

    @Query("SELECT * FROM trip_items WHERE baseId = :baseId")
    suspend fun findByBaseId(baseId: Int) : List<TripEntity2>

    /**
     * Same count as countByBaseId; COUNT(*) always yields one row, so the nullable Long holds a
     * value.
     */
    @Query("SELECT COUNT(*) FROM trip_items WHERE baseId = :baseId")
    suspend fun getCountByBaseId(baseId: Int): Long?

    @Query("SELECT COUNT(*) FROM trip_items WHERE baseId = :baseId")
    suspend fun countByBaseId(baseId: Int): Int

    /**
     * Paired with updateRemainingTripInfo below, an insert with REPLACE that overwrites the row
     * with the same key instead of failing.
     */
    @Query("SELECT * FROM remaining_trip_info WHERE tripId = :tripId LIMIT 1")
    suspend fun findByTripId(tripId: Long) : RemainingTripInfoEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateRemainingTripInfo(data: RemainingTripInfoEntity)



    // joint_trip
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertJointTrips(trips: List<JointTrip>): List<Long>

    @Query("SELECT * FROM joint_trip WHERE jointTripId = :id")
    suspend fun findJointTripById(id: String): JointTrip?

    @Query("SELECT * FROM joint_trip")
    suspend fun getAllJointTrips(): List<JointTrip>

    @Query("DELETE FROM joint_trip")
    suspend fun deleteAllJointTrips(): Int

    /**
     * Deletes trip_items rows carrying this jointTripId, leaves joint_trip untouched, and returns
     * how many rows went.
     */
    @Query("DELETE FROM trip_items WHERE jointTripId = :id")
    suspend fun deleteJointTripById(id: String): Int

    @Query("SELECT COUNT(*) FROM joint_trip")
    suspend fun countJointTrips(): Int


    // jointTripDetails
    @Query("SELECT * FROM joint_trip_details WHERE jointTripDetailsId = :id")
    suspend fun findJointTripDetailsById(id: String): JointTripDetails?

    @Query("DELETE FROM joint_trip_details")
    suspend fun deleteAllDetails()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertJointTripDetails(details: JointTripDetails): Long

    /**
     * Strict cutoff: with olderThan 1000, updatedAt 999 is deleted and 1000 kept.
     */
    @Query("DELETE FROM joint_trip WHERE updatedAt < :olderThan")
    suspend fun deleteOlderThan(olderThan: Long)

    /**
     * Same strict cutoff on joint_trip_details; deleteAllDetails clears that table regardless of
     * age.
     */
    @Query("DELETE FROM joint_trip_details WHERE updatedAt < :olderThan")
    suspend fun deleteDetailsOlderThan(olderThan: Long)
}
