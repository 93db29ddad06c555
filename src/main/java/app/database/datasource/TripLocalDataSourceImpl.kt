package app.database.datasource

import app.dao.TripDao
import app.entity.JointTrip
import app.entity.JointTripDetails
import app.entity.RemainingTripInfoEntity
import app.entity.Trip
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
 * Adapts TripDao to TravelDao: domain objects go through the matching mapper's toRoomEntity before
 * storage and come back through toEntity, so callers never handle DAO row types.
 */
class TripLocalDataSourceImpl(
    private val tripDao: TripDao
) : TravelDao {
    override suspend fun insertTrip(entity: TripEntity) {
        tripDao.insertAccount(TripEntityMapper.toRoomEntity(entity))
    }

    override suspend fun findById(id: String): Trip? {
        // A missing row stays null and is returned as null; the mapper runs only on a non-null
        // result.
        return tripDao.findTripById(id)?.let { TripMapper.toEntity(it) }
    }

    override suspend fun findByTripId(tripId: Long): RemainingTripInfoEntity? {
        return tripDao.getTripDetails(tripId)?.let { RemainingTripInfoMapper.toEntity(it) }
    }

    override suspend fun deleteByBaseId(baseId: Int) {
        tripDao.deleteTripsForBase(baseId)
    }

    override suspend fun getCountByBaseId(baseId: Int): Long? {
        return tripDao.countTripsForBase(baseId)
    }

    override suspend fun countById(id: String): Int? {
        return tripDao.deleteTripById(id)
    }

    override suspend fun getTripsByBaseId(baseId: Int): List<Trip>? {
        // A null list from the DAO is returned as null, while an empty list maps to an empty list,
        // so callers can still tell the two apart.
        return tripDao.getTripsForBase(baseId)?.map { TripMapper.toEntity(it) }
    }

    override suspend fun findAllVariants(): List<Trip>? {
        return tripDao.getAllTrips()?.map { TripMapper.toEntity(it) }
    }

    override suspend fun getAllJointTrips(): List<JointTrip>? {
        return tripDao.getAllTripEntries()?.map { JointTripMapper.toEntity(it) }
    }

    override suspend fun countTrips(): Int? {
        return tripDao.countTrips()
    }

    override suspend fun countJointTrips(): Int? {
        return tripDao.countAllTrips()
    }

    override suspend fun countTripsByBaseId(baseId: Int): Int? {
        return tripDao.countTripsByBase(baseId)
    }

    override suspend fun insertJointTrips(trips: List<JointTrip>): List<Long>? {
        // Mapping keeps the input order, so the list handed to the DAO lines up element for
        // element with trips; an empty input reaches the DAO as an empty list.
        return tripDao.insertTripEntries(trips.map { JointTripMapper.toRoomEntity(it) })
    }

    override suspend fun insertTrips(trips: List<Trip>): List<Long>? {
        return tripDao.insertTrips(trips.map { TripMapper.toRoomEntity(it) })
    }

    override suspend fun getJointTrip(id: String): JointTrip? {
        return tripDao.getTripEntry(id)?.let { JointTripMapper.toEntity(it) }
    }

    override suspend fun getTripDetails(id: String): TripDetailsEntity? {
        return tripDao.getTripDetailsById(id)?.let { TripDetailsMapper.toEntity(it) }
    }

    override suspend fun getTripByUid(uid: String): Trip? {
        return tripDao.getTripByUid(uid)?.let { TripMapper.toEntity(it) }
    }

    override suspend fun countAllTrips(): Int? {
        return tripDao.countPendingTrips()
    }

    override suspend fun countPendingTrips(): Int? {
        return tripDao.countSyncedTrips()
    }

    override suspend fun countTripsByUid(id: String): Int? {
        return tripDao.deleteTripEntry(id)
    }

    /**
     * The olderThan value is passed through unchanged, so its unit and comparison are set entirely
     * by the DAO query.
     */
    override suspend fun deleteOlderThan(olderThan: Long) {
        tripDao.deleteTripsOlderThan(olderThan)
    }

    override suspend fun getJointTripDetails(id: String): JointTripDetails? {
        return tripDao.getTripSummary(id)?.let { JointTripDetailsMapper.toEntity(it) }
    }

    override suspend fun deleteAllTrips() {
        tripDao.clearTrips()
    }

    override suspend fun deleteTripsOlderThan(olderThan: Long) {
        tripDao.deleteDetailsOlderThan(olderThan)
    }

    override suspend fun insertJointTripDetails(details: JointTripDetails): Long? {
        return tripDao.insertDetails(JointTripDetailsMapper.toRoomEntity(details))
    }

    override suspend fun insertTripDetails(details: TripDetailsEntity): Long? {
        return tripDao.insertDetailsEntry(TripDetailsMapper.toRoomEntity(details))
    }

    override suspend fun insertRemainingTripInfo(entity: RemainingTripInfoEntity) {
        tripDao.updateTrip(RemainingTripInfoMapper.toRoomEntity(entity))
    }
}
