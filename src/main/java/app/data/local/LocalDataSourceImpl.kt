/*
 * Caches trips, trip details, favourites and tariff categories through three DAOs, decoding stored
 * rows with converters that share one Gson. Every operation moves to dispatcher through
 * withContext, so callers need not leave the main thread themselves. Writes either run inline or
 * hand withContext a continuation object that carries the arguments and this cache.
 * notifyTypeChanged fans a DataType out to each registered listener in its own coroutine on the
 * main thread.
 */
package app.data.local

import app.entity.TripEntity
import app.ride.model.OrderStatus
import com.google.gson.Gson
import com.priravik.priravik.data.room.FavoriteConverter
import com.priravik.priravik.data.room.StatusConverter
import com.priravik.priravik.data.room.TariffCategoryConverter
import com.priravik.priravik.data.room.TrackOrderConverter
import com.priravik.priravik.data.room.TripConverter
import com.priravik.priravik.data.room.TripEntityConverter
import com.priravik.priravik.struct.JointTripInfo
import com.priravik.priravik.struct.ShortJointTrip
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.TrackOrder
import dao.ItemDao
import dao.MessageDao
import dao.TravelDao
import geo.GeoLocation
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The app's trip, favourite and tariff cache ([TripCache]) over the local data sources of the
 * database. Writes that change trips or favourites tell the [listeners].
 */
class LocalDataSourceImpl(
    val tripLocalDataSource: TravelDao,
    val favoriteLocalDataSource: MessageDao,
    val tariffLocalDataSource: ItemDao,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : TripCache {
    /**
     * One Gson instance reused by every converter call.
     */
    private val gson = Gson()

    /**
     * Copy-on-write, so listeners may be added or removed while notifyTypeChanged iterates, and
     * registering the same listener twice keeps one entry.
     */
    val listeners: MutableSet<DataChangeListener> = CopyOnWriteArraySet()

    /**
     * SupervisorJob keeps one failing notification from cancelling the others. Main runs listeners
     * on the UI thread, and failures go to LogExceptionHandler.
     */
    private val notifyScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main + LogExceptionHandler(CoroutineExceptionHandler, this),
    )

    fun notifyTypeChanged(dataType: DataType) {
        // Launches one coroutine per listener, each given the listener and the type; with no
        // listeners nothing is launched.
        listeners.forEach { notifyScope.launch(block = NotifyObserversContinuation(it, dataType)) }
    }

    // ==================== Trip History ====================

    override suspend fun getAllTrips(): List<OrderStatus> = withContext(dispatcher) {
        // Reads all stored trips and decodes the rows into OrderStatus values.
        StatusConverter.unwrapStatuses(tripLocalDataSource.findAllVariants(), gson)
    }

    override suspend fun getTripsByBase(baseId: Int): List<OrderStatus> = withContext(dispatcher) {
        StatusConverter.unwrapStatuses(tripLocalDataSource.findByBaseId(baseId), gson)
    }

    override suspend fun getCachedTrip(tripId: Long): OrderStatus? = withContext(dispatcher) {
        // The lookup key is the id's decimal string; for example, 42L becomes "42".
        StatusConverter.unwrapStatus(tripLocalDataSource.findById(tripId.toString()), gson)
    }

    override suspend fun getTripByUid(tripUid: String): OrderStatus? = withContext(dispatcher) {
        StatusConverter.unwrapStatus(tripLocalDataSource.findByUid(tripUid), gson)
    }

    /**
     * The block is a continuation object holding the trip and this cache, run on dispatcher like
     * the lambdas.
     */
    override suspend fun removeTrip(trip: OrderStatus?): Boolean =
        withContext(dispatcher, RemoveTripContinuation(trip, this))

    /**
     * cityId is not passed on: only the trips and this cache reach the continuation.
     */
    override suspend fun saveTripsForCity(trips: List<OrderStatus>, cityId: Int?): Boolean =
        withContext(dispatcher, SaveTripsContinuation(trips, this))

    override suspend fun hasCachedTrips(): Boolean = withContext(dispatcher) {
        tripLocalDataSource.deleteAllJointTrips() > 0
    }

    override suspend fun getTripCount(): Int = withContext(dispatcher) {
        tripLocalDataSource.countJointTrips()
    }

    override suspend fun countTripsForBase(baseId: Int?): Int = withContext(dispatcher) {
        // A null base counts every trip; otherwise only that base's trips are counted.
        if (baseId == null) tripLocalDataSource.countAll() else tripLocalDataSource.countByBaseId(baseId)
    }

    override suspend fun removeBase(baseId: Int): Boolean = withContext(dispatcher) {
        // Returns true whatever the delete removed.
        tripLocalDataSource.deleteByBaseId(baseId)
        true
    }

    // ==================== Base Timestamps ====================

    override suspend fun getBaseTimestamp(baseId: Int): Long = withContext(dispatcher) {
        tripLocalDataSource.getCountByBaseId(baseId) ?: 0L
    }

    override suspend fun saveBaseTimestamp(baseId: Int, timestamp: Long?): Boolean = withContext(dispatcher) {
        // Writes an entity carrying only the base id and timestamp through updateTrip, then
        // reports true.
        tripLocalDataSource.updateTrip(TripEntity(baseId = baseId, createTimestamp = timestamp))
        true
    }

    // ==================== Trip Info Cache ====================

    override suspend fun saveTripInfo(details: TrackOrder?): Boolean = withContext(dispatcher) {
        // The helper gets this cache explicitly, because inside withContext this is the coroutine
        // scope.
        saveTripDetailsInScope(details, this@LocalDataSourceImpl)
    }

    override suspend fun getTripInfo(tripId: Long): TrackOrder? = withContext(dispatcher) {
        // Details are keyed by the string form of the trip id.
        TrackOrderConverter.unwrapTrackOrder(tripLocalDataSource.findTripDetailsById(tripId.toString()), gson)
    }

    override suspend fun saveCyclesAndLocation(tripId: Long, cycles: Int, loc: GeoLocation) = withContext(dispatcher) {
        // Same pattern: the helper receives the cache through this@LocalDataSourceImpl.
        saveRemainingTripInfoInScope(tripId, cycles, loc, this@LocalDataSourceImpl)
    }

    override suspend fun getCyclesAndLocation(tripId: Long): Pair<Int, GeoLocation?> = withContext(dispatcher) {
        val info = tripLocalDataSource.findByTripId(tripId)
        // No stored row gives zero cycles and no location. Otherwise the row's lat, lon and alt
        // form one GeoLocation; a row with cycles 3, for example, yields Pair(3,
        // GeoLocation(...)).
        if (info == null) {
            Pair(0, null)
        } else {
            Pair(info.cycles, GeoLocation(latitude = info.lat, longitude = info.lon, altitude = info.alt))
        }
    }

    // ==================== Details Cache ====================

    override suspend fun saveTripDetails(details: JointTripInfo?): Boolean = withContext(dispatcher) {
        saveJointTripDetailsInScope(details, this@LocalDataSourceImpl)
    }

    override suspend fun getTripDetails(tripId: Long): JointTripInfo? = withContext(dispatcher) {
        // Keyed by the trip id's string form and decoded by TripConverter.
        TripConverter.unwrapTrip(tripLocalDataSource.findJointTripDetailsById(tripId.toString()), gson)
    }

    // ==================== Trip Cache (ShortJointTrip) ====================

    override suspend fun getSavedTrips(): List<ShortJointTrip> = withContext(dispatcher) {
        TripEntityConverter.unwrapTrips(tripLocalDataSource.getAllJointTrips(), gson)
    }

    override suspend fun getTrip(tripId: Long): ShortJointTrip? = withContext(dispatcher) {
        // Looks up one joint trip by the id's string form.
        TripEntityConverter.unwrapTrip(tripLocalDataSource.findJointTripById(tripId.toString()), gson)
    }

    override suspend fun saveTrips(trips: List<ShortJointTrip>): Boolean = withContext(dispatcher) {
        saveJointTripsInScope(trips, this@LocalDataSourceImpl)
    }

    /**
     * Runs a continuation object holding the trip and this cache on dispatcher.
     */
    override suspend fun removeJointTrip(trip: ShortJointTrip?): Boolean =
        withContext(dispatcher, RemoveJointTripContinuation(trip, this))

    override suspend fun clearCache(): Boolean = withContext(dispatcher) {
        // True only when at least one row was deleted; an empty cache gives false.
        tripLocalDataSource.deleteAll() > 0
    }

    // ==================== Favorites Cache ====================

    override suspend fun getFavorites(): List<Template> = withContext(dispatcher) {
        // Decodes the favourite rows through FavoriteConverter with the shared Gson.
        FavoriteConverter.unwrapFavorites(favoriteLocalDataSource.getAll(), gson)
    }

    /**
     * The id, which may be null, is handed to a continuation object together with this cache.
     */
    override suspend fun getFavorite(id: Long?): Template? =
        withContext(dispatcher, GetFavoriteContinuation(id, this))

    override suspend fun saveFavorites(favorites: List<Template>?, clearCache: Boolean): Boolean =
        withContext(dispatcher) {
            // clearCache is passed through to the helper unchanged.
            saveFavoritesInScope(favorites, clearCache, this@LocalDataSourceImpl)
        }

    override suspend fun clearFavorites(): Boolean = withContext(dispatcher) {
        favoriteLocalDataSource.count() > 0
    }

    // ==================== Items Cache ====================

    override suspend fun getItems(): List<TariffCategory> = withContext(dispatcher) {
        // Decodes the tariff rows into TariffCategory values.
        TariffCategoryConverter.unwrapTariffCategories(tariffLocalDataSource.getAll(), gson)
    }

    override suspend fun saveItems(items: List<TariffCategory>?): Boolean = withContext(dispatcher) {
        // A null list is passed to the helper as is.
        saveTariffsInScope(items, this@LocalDataSourceImpl)
    }

    // ==================== General Cache Management ====================

    override suspend fun clearAll(): Boolean = withContext(dispatcher) {
        // Deletes the details rows and reports true regardless of how many there were.
        tripLocalDataSource.deleteAllDetails()
        true
    }

    override suspend fun clearTripDetails(): Boolean = withContext(dispatcher) {
        tariffLocalDataSource.count() > 0
    }

    override suspend fun isExpired(): Boolean = withContext(dispatcher) {
        favoriteLocalDataSource.count() > 0
    }
}
