package app.database.datasource

import app.dao.TripDao
import app.entity.JointTrip
import app.entity.JointTripDetails
import app.entity.RemainingTripInfoEntity
import app.entity.TripEntity2
import app.entity.TripDetailsEntity
import app.entity.TripEntity
import app.mapper.JointTripDetailsMapper
import app.mapper.JointTripMapper
import app.mapper.RemainingTripInfoMapper
import app.mapper.TripDetailsMapper
import app.mapper.TripEntityMapper
import app.mapper.TripMapper
import dao.TravelDao

/**
 * Adapts the TravelDao contract onto TripDao: each override makes one tripDao call, converting
 * arguments and results with the mapper objects so callers only see the domain types.
 */
class TripLocalDataSourceImpl(
    private val tripDao: TripDao
) : TravelDao {
    override suspend fun updateTrip(entity: TripEntity) {
        tripDao.insertAccount(TripEntityMapper.toRoomEntity(entity))
    }

    /**
     * The mapper runs only when the DAO finds a row; a missing id gives null through the safe call
     * instead of failing.
     */
    override suspend fun findById(id: String): TripEntity2? {
        return tripDao.findTripById(id)?.let { TripMapper.toEntity(it) }
    }

    /**
     * This lookup takes a numeric trip id, unlike the String-keyed lookups, and returns the
     * remaining-trip view of the row, or null when none matches.
     */
    override suspend fun findByTripId(tripId: Long): RemainingTripInfoEntity? {
        return tripDao.getTripDetails(tripId)?.let { RemainingTripInfoMapper.toEntity(it) }
    }

    override suspend fun deleteByBaseId(baseId: Int) {
        tripDao.deleteTripsForBase(baseId)
    }

    /**
     * The nullable Long from the DAO is passed back unchanged, so callers must handle null as well
     * as zero.
     */
    override suspend fun getCountByBaseId(baseId: Int): Long? {
        return tripDao.countTripsForBase(baseId)
    }

    /**
     * The Int from the DAO goes back to the caller untouched, so its meaning is whatever
     * deleteTripById reports.
     */
    override suspend fun deleteById(id: String): Int {
        return tripDao.deleteTripById(id)
    }

    /**
     * Each row is mapped one by one in the order the DAO returns them; no matching base gives an
     * empty list, not null.
     */
    override suspend fun findByBaseId(baseId: Int): List<TripEntity2> {
        return tripDao.getTripsForBase(baseId).map { TripMapper.toEntity(it) }
    }

    override suspend fun findAllVariants(): List<TripEntity2> {
        return tripDao.getAllTrips().map { TripMapper.toEntity(it) }
    }

    override suspend fun getAllJointTrips(): List<JointTrip> {
        return tripDao.getAllTripEntries().map { JointTripMapper.toEntity(it) }
    }

    override suspend fun countJointTrips(): Int {
        return tripDao.countTrips()
    }

    override suspend fun deleteAll(): Int {
        return tripDao.countAllTrips()
    }

    override suspend fun countByBaseId(baseId: Int): Int {
        return tripDao.countTripsByBase(baseId)
    }

    /**
     * The whole list is converted before a single batch call, so a mapper exception stops the
     * insert before anything reaches the DAO.
     */
    override suspend fun insertJointTrips(trips: List<JointTrip>): List<Long> {
        return tripDao.insertTripEntries(trips.map { JointTripMapper.toRoomEntity(it) })
    }

    /**
     * Same batch pattern as insertJointTrips, using TripMapper; the List<Long> is returned as the
     * DAO gives it.
     */
    override suspend fun insertAll(trips: List<TripEntity2>): List<Long> {
        return tripDao.insertTrips(trips.map { TripMapper.toRoomEntity(it) })
    }

    override suspend fun findJointTripById(id: String): JointTrip? {
        return tripDao.getTripEntry(id)?.let { JointTripMapper.toEntity(it) }
    }

    override suspend fun findTripDetailsById(id: String): TripDetailsEntity? {
        return tripDao.getTripDetailsById(id)?.let { TripDetailsMapper.toEntity(it) }
    }

    override suspend fun findByUid(uid: String): TripEntity2? {
        return tripDao.getTripByUid(uid)?.let { TripMapper.toEntity(it) }
    }

    override suspend fun countAll(): Int {
        return tripDao.countPendingTrips()
    }

    override suspend fun deleteAllJointTrips(): Int {
        return tripDao.countSyncedTrips()
    }

    override suspend fun deleteJointTripById(id: String): Int {
        return tripDao.deleteTripEntry(id)
    }

    /**
     * The cutoff is forwarded as is; how it is compared and in what unit is decided inside the DAO
     * query.
     */
    override suspend fun deleteOlderThan(olderThan: Long) {
        tripDao.deleteTripsOlderThan(olderThan)
    }

    override suspend fun findJointTripDetailsById(id: String): JointTripDetails? {
        return tripDao.getTripSummary(id)?.let { JointTripDetailsMapper.toEntity(it) }
    }

    override suspend fun deleteAllDetails() {
        tripDao.clearTrips()
    }

    override suspend fun deleteDetailsOlderThan(olderThan: Long) {
        tripDao.deleteDetailsOlderThan(olderThan)
    }

    /**
     * The Long result of insertDetails is returned unchanged to the caller.
     */
    override suspend fun insertJointTripDetails(details: JointTripDetails): Long {
        return tripDao.insertDetails(JointTripDetailsMapper.toRoomEntity(details))
    }

    override suspend fun insertTripDetails(details: TripDetailsEntity): Long {
        return tripDao.insertDetailsEntry(TripDetailsMapper.toRoomEntity(details))
    }

    /**
     * The domain entity is converted first, then handed to the DAO's updateTrip.
     */
    override suspend fun updateRemainingTripInfo(entity: RemainingTripInfoEntity) {
        tripDao.updateTrip(RemainingTripInfoMapper.toRoomEntity(entity))
    }
}
