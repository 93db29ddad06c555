/*
 * Keeps the signed-in user's local trip list in step with the server and tells registered
 * listeners when it changes. Reads go through getCachedTrips, which loads the rows for the user's
 * location id from TripDao, passes each one through tryToChangeTrip and stores the result in
 * MemoryCache under "Trips". getTrips returns that cached list, or fetches from the server and
 * merges and saves the result when the "MAIN" websocket is not active or force is set. Listeners
 * registered with forceUpdates true start a repeating refresh loop that stops once no such
 * listener remains. Server actions on a single trip update the cached copy afterwards, and a 404
 * on a request marked as trip-related drops that trip locally.
 */
package app.trips2

import app.api2.PriravikApi
import buildconfig.BuildConfiguration
import cache.MemoryCache
import connectivity.ConnectivityObserver
import app.data.local.ItemStore
import app.data.local.TripDao
import debugconfig.EventLogger
import app.ride.RideFilters
import http.ResponseSource
import app.linkitems.KeyValue
import mapping2.toCoordinates
import app.location.RouteAddressDto
import auth.login.GetLoginUseCase
import auth.login.IsAuthorizedUseCase
import app.notifier.UserMovingAwayNotifier
import app.domain.notifications.PaidWaitingNotificationUseCase
import app.login4.successData
import app.order.util.filterOrders
import app.res.StringRes
import app.ride.model.LastChangesTimestamps
import app.ride.model.OrderStatus
import settings.GetSettingsUseCase
import app.settings2.BooleanParameters
import app.user.GetUserUseCase
import app.websocket.WebSocketStore
import com.priravik.priravik.struct.MessageResponse
import com.priravik.priravik.struct.ExtrasHolder
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.ShortJointTrip
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.TypedTripItem
import com.priravik.priravik.struct.TripExternalOptions
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap
import debugconfig.DebugOption
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.delay

/**
 * Интерактор списка заказов.
 */
class TripsInteractorImpl(
    private val scope: CoroutineScope,
    private val serverApi: PriravikApi,
    apiResponseObserver: ResponseSource,
    private val tripFieldsHandlerManager: TripFieldsHandlerManager,
    private val tariffsInteractor: TariffsInteractor,
    private val repository: TripDao,
    private val jointTripsRepository: ItemStore,
    private val connectivityObserver: ConnectivityObserver,
    private val memoryCache: MemoryCache,
    private val getBooleanSystemParameterUseCase: BooleanParameters,
    private val removeOrderActionUseCase: PaidWaitingNotificationUseCase,
    private val getLoginUseCase: GetLoginUseCase,
    private val getUserUseCase: GetUserUseCase,
    private val isAuthorizedUseCase: IsAuthorizedUseCase,
    private val getSettingsUseCase: GetSettingsUseCase,
    private val debugManager: EventLogger,
    private val buildConfiguration: BuildConfiguration,
    private val webSocketClient: WebSocketStore,
    private val userMovingAwayNotifier: UserMovingAwayNotifier,
) : TripsRepository {

    /**
     * Per-trip state for the fake driver-search status, keyed by trip endTime: the time of the
     * last switch in milliseconds, the index (0 to 3) of the status shown, and the string resource
     * chosen for it. Entries are removed as soon as a trip stops qualifying in
     * applyFakeSearchStatus.
     */
    private val fakeStatusTimes = ConcurrentHashMap<Long, Triple<Long, Int, Int?>>()
    private val EXTERNAL_ACTIVATION_ERROR_CODE = 404

    /**
     * updateJob holds the current refresh or pending delayed refresh. updatesRunning is set in
     * startTripsUpdates, cleared in stopTripsUpdates, and checked by the refresh loop before it
     * reschedules itself.
     */
    private var updateJob: Job? = null
    private var updatesRunning: Boolean = false

    init {
        // Ответ 404 на запрос, связанный с заказом: активный заказ удаляется из кеша
        apiResponseObserver.get().onEach {
            // Only responses whose request carried a RelatedToTrip header are considered, and only
            // when the code is 404.
            if (it.request.headers.containsKey("RelatedToTrip")) {
                if (it.code == EXTERNAL_ACTIVATION_ERROR_CODE) {
                    // The trip id comes from the orderId query parameter, then from the id
                    // parameter, skipping null or blank values, and finally from the first run of
                    // ten or more digits in the URL. For example, a URL containing /1234567890/
                    // with neither parameter yields 1234567890.
                    val tripId = (it.request.queryParams["orderId"] as String?).takeUnless { id -> id.isNullOrBlank() }
                        ?: (it.request.queryParams["id"] as String?).takeUnless { id -> id.isNullOrBlank() }
                        ?: Regex("\\d{10,}").find(it.request.url)?.value

                    // A non-numeric id makes toLong throw. runCatching swallows that and any
                    // repository failure, so the observer flow keeps collecting.
                    tripId?.let { id ->
                        runCatching {
                            // The cached trip is removed only when copyRidesSkippingDrafts returns
                            // something for it cast as an OrderStatus. Other item types are left
                            // alone.
                            val trip = getCachedTrip(id.toLong())?.takeIf { cached ->
                                RideFilters.copyRidesSkippingDrafts(listOf(runCatching { cached as? OrderStatus }.getOrNull())).isNotEmpty()
                            }
                            if (trip != null) {
                                // endTime is the key used for trips throughout this class, so it
                                // identifies the row to delete.
                                deleteTripFromRepository(trip.endTime)
                                notifyObservers()
                            }
                        }
                    }
                }
            }
        }.launchIn(scope)
    }

    private val tripIds = mutableListOf<Long>()
    private val updatesRunnable = TripsUpdatesRunnable()
    /**
     * Maps each observer to its forceUpdates flag. Adds, removes and iteration are synchronized on
     * the map itself.
     */
    private val listeners = mutableMapOf<TripsListener, Boolean>()
    /**
     * Records, per ride id, which event types sendTripEvent has already sent, so each type goes
     * out once until addTripEvent clears it.
     */
    private val notifiedTypes: MutableMap<Long, MutableList<String>> = mutableMapOf()

    /**
     * notify is applied directly on the cache paths and through saveTrips on the server path.
     */
    override suspend fun getTrips(loadFromServer: Boolean, notify: Boolean, force: Boolean): List<TypedTripItem> =
        withContext(Dispatchers.IO) {
            var loadFailed = false
            var fromServer = false

            // While the MAIN websocket is active, the cache is treated as current and the server
            // is not asked unless force is set.
            val trips: List<TypedTripItem> = if (webSocketClient.isActive("MAIN") && !force) {
                getCachedTrips()
            } else if (loadFromServer) {
                fromServer = true
                // A null response or any exception marks the load as failed and yields an empty
                // server list. The merge below then returns the kept cached trips unchanged.
                val serverTrips = runCatching {
                    val response = serverApi.getTrips(getLastChanges())
                    // The server's lastChanges reach the repository before the trips are read from
                    // the response.
                    applyTripChanges(response?.lastChanges)
                    response?.getAllTrips() ?: throw Exception()
                }.getOrElse {
                    loadFailed = true
                    emptyList()
                }

                // Cached trips whose baseId matches the user's location id are dropped before
                // merging, so for the user's own trips the server list wins. Items that are not
                // OrderStatus have a null baseId and are kept, unless the user id is null too.
                val userId = getUserUseCase.getUser().location?.id
                val otherTrips = getCachedTrips().filter {
                    runCatching { it as? OrderStatus }.getOrNull()?.baseId != userId
                }
                // Server trips replace cached ones with the same endTime, and the rest are
                // inserted before the first required order.
                mergeTrips(otherTrips, serverTrips)
            } else {
                getCachedTrips()
            }

            // The first order that is not required is handed, by its endTime, to the moving-away
            // notifier.
            trips.filterOrders()
                ?.firstOrNull { !it.isRequired }
                ?.let { userMovingAwayNotifier.updateTrip(it.endTime) }

            // Cache results are returned as they are, since getCachedTrips already ran them
            // through tryToChangeTrip.
            if (!fromServer) {
                if (notify) {
                    notifyObservers()
                }
                return@withContext trips
            }

            // loadFailed is passed as updateExisting. After a successful load the user's rows are
            // replaced by the merged list; after a failed one that list is merged into the cache.
            saveTrips(trips, loadFailed, notify)
            // Server items have not been through tryToChangeTrip yet, so each one is processed
            // before it is returned.
            trips.map { tryToChangeTrip(it) }
        }

    override suspend fun getTrip(tripId: Long, force: Boolean): TypedTripItem? =
        withContext(Dispatchers.IO) {
            if (force) {
                // A forced getTrips skips the websocket shortcut and refreshes the repository
                // without notifying listeners; the trip is then read from the cache.
                getTrips(true, false, true)
            }
            getCachedTrip(tripId)
        }

    override suspend fun getCachedTrip(tripId: Long): TypedTripItem? {
        return repository.getTrip(tripId)?.also {
            tryToChangeTrip(it)
        }
    }

    /**
     * Also refreshes the in-memory "Trips" entry that hasTrips checks first. Several methods call
     * this only for that side effect.
     */
    override suspend fun getCachedTrips(): List<TypedTripItem> {
        val trips = ArrayList<TypedTripItem>()
        val userId = getUserUseCase.getUser().location?.id
        trips.addAll(repository.getTrips(userId).map { tryToChangeTrip(it) })
        memoryCache.put("Trips", trips)
        return trips
    }

    suspend fun notifyObservers() {
        notifyTripsUpdatesListeners(getCachedTrips())
    }

    /**
     * A null list is ignored. With updateExisting false the list is saved for the user's location
     * id; with true it is merged by endTime into the cached trips and the result is saved without
     * a user id.
     */
    override suspend fun saveTrips(trips: List<TypedTripItem>?, updateExisting: Boolean, notify: Boolean) {
        trips ?: return

        if (!updateExisting) {
            val userId = getUserUseCase.getUser().location?.id
            repository.saveTrips(trips, userId)
        } else {
            repository.saveTrips(mergeTrips(getCachedTrips(), trips))
        }

        if (notify) {
            notifyObservers()
        }
    }

    override suspend fun getTripByUid(tripUid: String): TypedTripItem? {
        return repository.getTripByUid(tripUid)?.also {
            tryToChangeTrip(it)
        }
    }

    /**
     * Registering the same listener again overwrites its flag. A forceUpdates listener starts the
     * periodic refresh if it is not already running.
     */
    override fun addTripsUpdatesObserver(listener: TripsListener, forceUpdates: Boolean) {
        synchronized(listeners) {
            listeners[listener] = forceUpdates

            startTripsUpdates()
        }
    }

    override suspend fun hasTrips(): Boolean {
        // The in-memory list is checked first, then repository rows are counted for the user's
        // location id.
        val memTrips = memoryCache.get("Trips") as List<TypedTripItem>? ?: emptyList()
        if (memTrips.isNotEmpty()) {
            return true
        }

        val userId = getUserUseCase.getUser().location?.id
        return repository
            .countTrips(userId) > 0
    }

    override suspend fun hasLoadedTrips(): Boolean {
        // True only while the MAIN websocket is active and at least one listener is registered.
        return webSocketClient.isActive("MAIN") && getListenersCount() > 0
    }

    fun getListenersCount(): Int {
        return listeners.size
    }

    override suspend fun hasPreliminaryTrips(includePreliminary: Boolean): Boolean {
        val trips = getCachedTrips()

        // Requires authorization. includePreliminary chooses between filterActiveRides and
        // copyRidesSkippingDrafts on the cached orders.
        return isAuthorizedUseCase.isAuthorized() && if (includePreliminary) {
            RideFilters.filterActiveRides(trips.filterOrders()).isNotEmpty()
        } else {
            RideFilters.copyRidesSkippingDrafts(trips.filterOrders()).isNotEmpty()
        }
    }

    /**
     * Returns null when the user has no location or its id is 0; the return inside the argument
     * exits the whole method.
     */
    override fun getActiveTripId(): Long? {
        val account = getUserUseCase.getUser().location ?: return null
        return repository
            .getCachedTimestamp(account.id.takeIf { it != 0 } ?: return null)
    }

    /**
     * Same guards as getActiveTripId, but reads the timestamp that getTrips sends to the server.
     */
    suspend fun getLastChanges(): Long? {
        val account = getUserUseCase.getUser().location ?: return null
        return repository
            .getTripTimestamp(account.id.takeIf { it != 0 } ?: return null)
    }

    /**
     * Does nothing when there is no archiveOrders value, no location, or a location id of 0.
     */
    override suspend fun applyTripChanges(lastChanges: LastChangesTimestamps?) {
        val id = lastChanges?.archiveOrders ?: return

        val account = getUserUseCase.getUser().location ?: return
        repository.isTripUpdated(
            account.id.takeIf { it != 0 } ?: return,
            id
        )
    }

    override suspend fun refreshTrips() {
        val account = getUserUseCase.getUser().location ?: return
        // Deletes every cached trip for the user's location id, with the same null and 0 guards.
        repository.deleteTripsByBase(account.id.takeIf { it != 0 } ?: return)
    }

    /**
     * Orders and joint trips get options built from the current login and settings. Orders also
     * get the fake search status, and joint trips get extra info from ItemStore by endTime.
     * processTrip's result is what callers receive. The runCatching casts turn any cast failure
     * into null, which skips that branch.
     */
    private suspend fun tryToChangeTrip(trip: TypedTripItem): TypedTripItem {
        runCatching { trip as? OrderStatus }.getOrNull()?.let { order ->
            order.serverClock = getExternalOptions()
            applyFakeSearchStatus(order)
        }
        runCatching { trip as? ShortJointTrip }.getOrNull()?.let { jointTrip ->
            jointTrip.timing = getExternalOptions()
            jointTrip.extraInfo = jointTripsRepository.getItemById(trip.endTime)
        }
        return tripFieldsHandlerManager.processTrip(trip)
    }

    override fun getTripCount(): Int? {
        return getSettingsUseCase.getSettings()?.arrivalDriverTimeLimit
    }

    override fun removeTripsUpdatesObserver(listener: TripsListener) {
        synchronized(listeners) {
            listeners.remove(listener)

            stopTripsUpdates()
        }
    }

    /**
     * Each previous trip keeps its place, swapped for a new trip with an equal endTime. Unmatched
     * new trips go in together before the first required OrderStatus, or at the end if there is
     * none. For example, prev [A(1), B(2)] and new [B'(2) required, C(3)] give [A, C, B']. A null
     * new list returns the previous trips; a null previous list returns the new ones.
     */
    private fun mergeTrips(prevTrips: List<TypedTripItem>?, newTrips: List<TypedTripItem>?): MutableList<TypedTripItem> {
        val list = mutableListOf<TypedTripItem>()
        if (prevTrips != null) {
            newTrips?.let {
                prevTrips.forEach { prevTrip ->
                    var isReplaced = false
                    for (updatedTrip in it) {
                        if (prevTrip.endTime == updatedTrip.endTime) {
                            list.add(updatedTrip)
                            isReplaced = true
                            break
                        }
                    }

                    if (!isReplaced) {
                        list.add(prevTrip)
                    }
                }

                val newOrders = it.filter { newTrip ->
                    list.none { it.endTime == newTrip.endTime }
                }

                if (newOrders.isNotEmpty()) {
                    var inserted = false

                    for (i in list.indices) {
                        val order = runCatching { list[i] as? OrderStatus }.getOrNull()
                        if (order?.isRequired ?: false) {
                            list.addAll(i, newOrders)
                            inserted = true
                            break
                        }
                    }

                    if (!inserted) {
                        list.addAll(newOrders)
                    }
                }
            } ?: list.addAll(prevTrips)
        } else {
            list.addAll(newTrips ?: emptyList())
        }

        return list
    }

    /**
     * Runs in a separate coroutine on Main, so callers return before listeners are called.
     * Exceptions thrown by a listener go to SilentExceptionHandler, which ignores them.
     */
    private fun notifyTripsUpdatesListeners(list: List<TypedTripItem>?) {
        scope
            .launch(Dispatchers.Main + SilentExceptionHandler()) {
                synchronized(listeners) {
                    listeners.forEach { entry ->
                        entry.key.onTripsLoaded(list)
                    }
                }
            }
    }

    private suspend fun deleteTripFromRepository(tripId: Long) {
        // The cache is re-read only when the repository reports a deletion, which also refreshes
        // the in-memory Trips entry.
        if (repository.deleteTrip(tripId)) {
            getCachedTrips()
        }
    }

    private fun startTripsUpdates() {
        synchronized(listeners) {
            // Only listeners registered with forceUpdates true start or keep the loop.
            val liteListeners = listeners.filterValues { it }

            if (liteListeners.isNotEmpty() && !updatesRunning) {
                updatesRunning = true
                // Any pending delayed run is cancelled before a new loop is launched.
                updateJob?.cancel()
                updateJob = scope.launch { updatesRunnable.run() }
            }
        }
    }

    private fun stopTripsUpdates() {
        synchronized(listeners) {
            val liteListeners = listeners.filterValues { it }

            // Clearing updatesRunning also stops a refresh already in flight from rescheduling
            // itself.
            if (liteListeners.isEmpty()) {
                updateJob?.cancel()
                updatesRunning = false
            }
        }
    }

    /**
     * minutesLimitForDriverSet falls back to 0 when there are no settings.
     */
    private suspend fun getExternalOptions(): TripExternalOptions {
        val login = getLoginUseCase.observeLogin().firstOrNull()
        return TripExternalOptions(
            loginData = login?.successData,
            minutesLimitForDriverSet = getSettingsUseCase.getSettings()?.arrivalDriverTimeLimit ?: 0,
        )
    }

    /**
     * The callback, if given, may replace or clear the server result. Only a non-null result is
     * saved.
     */
    override suspend fun getTripDetails(id: Long, callback: ((TrackOrder?) -> TrackOrder?)?): TrackOrder? =
        withContext(Dispatchers.IO) {
            var details = serverApi.getTripDetails(id)
            if (callback != null) {
                details = callback(details)
            }
            if (details != null) {
                saveTripDetails(id, details)
            }
            details
        }

    /**
     * Applies only to orders for which isDriverSet is true and driver is null or blank, and only
     * while the system parameter is on. In every other case the stored state is dropped and the
     * override is cleared.
     */
    private fun applyFakeSearchStatus(trip: OrderStatus) {
        if (trip.isDriverSet() && trip.driver.isNullOrBlank()) {
            val needFakeStatuses = getBooleanSystemParameterUseCase.getBoolean(SHOW_FAKE_STATUSES_WHEN_SEARCH_DRIVER, false)
            if (needFakeStatuses) {
                val now = System.currentTimeMillis()
                // With no stored entry the difference is measured from 0, so a trip seen for the
                // first time switches at once.
                val sinceLast = now - (fakeStatusTimes[trip.endTime]?.first ?: 0L)

                // A switch also needs a connection. Otherwise the last chosen resource is shown
                // again.
                if (sinceLast / 1000 >= 15 && connectivityObserver.getConnectionState()) {
                    // Не чаще раза в 15 секунд переключаемся на следующий из четырёх статусов поиска
                    val prevStatusIndex = fakeStatusTimes[trip.endTime]?.second ?: -1
                    // The index cycles 0, 1, 2, 3, 0. A trip with no entry starts from -1 and gets
                    // 0.
                    val newStatusIndex = if (prevStatusIndex + 1 >= 4) 0 else prevStatusIndex + 1
                    // The string set depends on the code of the carrier found for the first tariff
                    // id. CAR and TRUCK use the car strings; any other code, or none, uses the
                    // general ones.
                    val firstTariff = tariffsInteractor.findCarrierById(trip.tariffs?.firstOrNull())
                    val groupId = firstTariff?.code
                    trip.localOverrideStatusResourceId = (
                        when (groupId) {
                            "CAR", "TRUCK" -> {
                                when (newStatusIndex) {
                                    1 -> StringRes.fake_search_status_car_2
                                    2 -> StringRes.fake_search_status_car_3
                                    3 -> StringRes.fake_search_status_car_4
                                    else -> StringRes.fake_search_status_car_1
                                }
                            }

                            else -> {
                                when (newStatusIndex) {
                                    1 -> StringRes.fake_search_status_2
                                    2 -> StringRes.fake_search_status_3
                                    3 -> StringRes.fake_search_status_4
                                    else -> StringRes.fake_search_status_1
                                }
                            }
                        }
                    )
                    fakeStatusTimes[trip.endTime] = Triple(System.currentTimeMillis(), newStatusIndex, trip.localOverrideStatusResourceId)
                } else {
                    trip.localOverrideStatusResourceId = fakeStatusTimes[trip.endTime]?.third
                }
            } else {
                fakeStatusTimes.remove(trip.endTime)
                trip.localOverrideStatusResourceId = null
            }
        } else {
            fakeStatusTimes.remove(trip.endTime)
            trip.localOverrideStatusResourceId = null
        }
    }

    /**
     * Converts the template to an order. When carriers are known and the first matching tariff has
     * a carrier with isDefault 1, that carrier's id is set, and an order without tariffs gets the
     * tariff's classId as its only tariff. Otherwise the converted order is returned as is, or
     * null for a null template.
     */
    override suspend fun createTripFromFavorite(favorite: Template?): OrderStatus? {
        val order = favorite?.toTrip()
        if (tariffsInteractor.hasCarriers() && order != null) {
            val tariff = tariffsInteractor.getTariffsByIds(order.tariffs).firstOrNull()
            if (tariff != null) {
                val services = tariff.carriers
                if (services != null) {
                    val firstAvailableCarrier = services.firstOrNull { service -> service.isDefault == 1 }
                    val carrierId = firstAvailableCarrier?.carrierId
                    if (carrierId != null) {
                        if (order.tariffs.isNullOrEmpty()) {
                            order.tariffs = arrayListOf(tariff.classId)
                        }
                        order.carrierId = carrierId.toInt()
                    }
                }
            }
        }
        return order
    }

    /**
     * Clears all recorded types for the trip when the given type is among them, so sendTripEvent
     * will send every type for that trip again.
     */
    override fun addTripEvent(tripId: Long, type: String) {
        synchronized(notifiedTypes) {
            notifiedTypes[tripId]?.let {
                if (it.contains(type)) {
                    notifiedTypes.remove(tripId)
                }
            }
        }
    }

    override fun getPendingTripIds(): List<Long> {
        return tripIds
    }

    override suspend fun clearTripsCache() {
        repository.deleteTripDetails()
    }

    /**
     * Asks the server to delete the trip. Only a non-null successful response removes it locally
     * and notifies listeners.
     */
    override suspend fun isTripSaved(tripId: Long): Boolean =
        withContext(Dispatchers.IO) {
            val response = serverApi.deleteTrip(tripId)
            if (response == null || !response.success) {
                return@withContext false
            }
            deleteTrip(tripId)
            true
        }

    override suspend fun deleteTrip(tripId: Long) {
        deleteTripFromRepository(tripId)
        notifyObservers()
    }

    /**
     * Re-reading afterwards refreshes the in-memory Trips entry from the repository.
     */
    override suspend fun clearTrips() {
        repository.deleteAllTrips()
        getCachedTrips()
    }

    /**
     * A type already recorded returns early. Otherwise it is recorded, and the server call is
     * launched in scope with failures ignored by NotifyExceptionHandler. The type stays recorded
     * even if that call fails.
     */
    override suspend fun sendTripEvent(rideId: Long, type: String) {
        withContext(Dispatchers.IO) {
            synchronized(notifiedTypes) {
                notifiedTypes[rideId]?.let {
                    if (it.contains(type)) return@withContext
                    it.add(type)
                } ?: run {
                    notifiedTypes[rideId] = mutableListOf(type)
                }

                scope.launch(NotifyExceptionHandler()) {
                    notifyCoroutine(rideId, type)
                }
            }
        }
    }

    /**
     * A null id or null details are ignored. A stored calcRoad is kept when the new details have
     * none. The details go into the TripDetails map in MemoryCache and into the repository.
     */
    override suspend fun saveTripDetails(tripId: Long?, details: TrackOrder?) {
        tripId ?: return
        details ?: return

        loadTripDetails(tripId)?.let {
            if (!it.calcRoad.isNullOrEmpty() && details.calcRoad.isNullOrEmpty()) {
                details.calcRoad = it.calcRoad
            }
        }

        details.orderId = tripId
        val detailsMap = memoryCache.get("TripDetails") as MutableMap<Long?, TrackOrder>?
        (detailsMap ?: mutableMapOf()).let {
            it[tripId] = details
            memoryCache.put("TripDetails", it)
        }

        repository.saveTripDetails(details)
    }

    override suspend fun loadTripDetails(tripId: Long?): TrackOrder? {
        return repository.getTripDetails(tripId)
    }

    /**
     * Confirms the driver on the server. On success the cached trip gets comment2 WAIT_CLIENT and
     * is merged back into the cache.
     */
    override suspend fun hasTripChanged(tripId: Long): Boolean =
        withContext(Dispatchers.IO) {
            val response = serverApi.confirmDriver(tripId)
            if (response == null || !response.success) {
                return@withContext false
            }
            getCachedTrip(tripId)?.let {
                it.setComment2("WAIT_CLIENT")
                saveTrips(listOf(it), true)
            }
            true
        }

    /**
     * On success the order action is removed, extendWaitTime on the cached order is set to 0, and
     * the order is merged back. The server response is returned in every case, including failures.
     */
    override suspend fun changeTripStatus(tripId: Long, reason: String?, keyValue: KeyValue?): SuccessMessageResponse? =
        withContext(Dispatchers.IO) {
            val response = serverApi.cancelTrip(tripId, reason, keyValue?.toCoordinates())
            if (response == null || !response.success) {
                return@withContext response
            }
            removeOrderActionUseCase(tripId)
            val trip = getCachedTrip(tripId) ?: return@withContext response
            runCatching { trip as? OrderStatus }.getOrNull()?.extendWaitTime = 0L
            saveTrips(listOf(trip), true)
            response
        }

    /**
     * Same steps as changeTripStatus, after the add-wait-time request.
     */
    override suspend fun addWaitTime(tripId: Long): SuccessMessageResponse? =
        withContext(Dispatchers.IO) {
            val response = serverApi.addWaitTime(tripId)
            if (response?.success != true) {
                return@withContext response
            }
            removeOrderActionUseCase(tripId)
            val trip = getCachedTrip(tripId) ?: return@withContext response
            runCatching { trip as? OrderStatus }.getOrNull()?.extendWaitTime = 0L
            saveTrips(listOf(trip), true)
            response
        }

    /**
     * This and the next few methods are plain server calls on the IO dispatcher, with nothing
     * cached.
     */
    override suspend fun updateTripParams(tripId: Long, order: ExtrasHolder): SuccessMessageResponse? =
        withContext(Dispatchers.IO) {
            serverApi.saveOrder(tripId, order)
        }

    override suspend fun updateTripServices(tripId: Long, services: List<Option>?): SuccessMessageResponse? =
        withContext(Dispatchers.IO) {
            serverApi.setServices(tripId, services)
        }

    override suspend fun shareTrip(id: Long, email: String): MessageResponse? =
        withContext(Dispatchers.IO) {
            serverApi.sendReceipt(id, email)
        }

    override suspend fun reviewTrip(tripId: Long, isComplain: Boolean, mark: Set<String>?, comment: String?): SuccessMessageResponse? =
        withContext(Dispatchers.IO) {
            serverApi.sendReview(tripId, isComplain, mark, comment)
        }

    override suspend fun pay2DriverPaid(tripId: Long): SuccessMessageResponse? =
        withContext(Dispatchers.IO) {
            serverApi.orderPaid(tripId)
        }

    /**
     * Pads or trims trip.routeEx to fit the first selected tariff's route settings; null entries
     * are empty address slots.
     */
    override fun prepareRoute(trip: OrderStatus?, selectedTariffs: List<Tariff>?, resize: Boolean) {
        if (trip == null) return

        val routeSettings = selectedTariffs?.firstOrNull()?.routeMeta
        val maxPoints = routeSettings?.maxPoints ?: Int.MAX_VALUE
        // Without settings, maxPoints is unlimited and pointsCount is 2.
        val pointsCount = routeSettings?.points?.size ?: 2
        var canAddPoint = false

        // Лишние точки маршрута сверх допустимого тарифом количества отбрасываются
        if (resize && trip.routeEx.size > maxPoints) {
            // The first pointsCount entries are always kept. Later entries are appended only when
            // the tariff allows more than pointsCount points, with null slots dropped, up to maxPoints in total.
            val route = trip.routeEx.subList(0, pointsCount).toMutableList()
            // For example, with 6 entries, pointsCount 2 and maxPoints 4, the first 2 are kept,
            // followed by up to 2 non-null entries from the remaining 4.
            if (maxPoints > pointsCount) {
                route.addAll(trip.routeEx.subList(pointsCount, trip.routeEx.size).filterNotNull().take(maxPoints - pointsCount).toMutableList())
            }
            // toMutableList yields an ArrayList, which this cast relies on.
            trip.routeEx = route as ArrayList<RouteAddressDto?>
        }

        if (routeSettings != null) {
            val points = routeSettings.points
            if (points != null) {
                // routeEx is padded with nulls up to the number of configured points; for example,
                // 1 entry and 3 points adds 2 nulls.
                if (trip.routeEx.size < points.size) {
                    val missing = points.size - trip.routeEx.size
                    for (i in 0 until missing) {
                        trip.routeEx.add(null)
                    }
                }
                // One more empty slot is added only when there is no empty slot yet, both points
                // and routeEx are below maxPoints, and the trip allows changes.
                if (points.size < maxPoints && !trip.routeEx.contains(null) && trip.routeEx.size < maxPoints) {
                    if (trip.allowedChangesResponse?.isChangeAllowed == true) {
                        canAddPoint = true
                    }
                }
                if (canAddPoint) {
                    trip.routeEx.add(null)
                }
                // The fallback below is skipped whenever the tariff defines points.
                return
            }
        }

        // Without point settings at least two slots are ensured, so a single entry gets one null
        // appended. A longer route gets one extra empty slot under the same conditions as above.
        if (trip.routeEx.size < 2) {
            val missing = 2 - trip.routeEx.size
            for (i in 0 until missing) {
                trip.routeEx.add(null)
            }
        } else {
            if (!trip.routeEx.contains(null) && trip.routeEx.size < maxPoints) {
                if (trip.allowedChangesResponse?.isChangeAllowed == true) {
                    canAddPoint = true
                }
            }
            if (canAddPoint) {
                trip.routeEx.add(null)
            }
        }
    }

    private companion object {
        const val SHOW_FAKE_STATUSES_WHEN_SEARCH_DRIVER = "SHOW_FAKE_STATUSES_WHEN_SEARCH_DRIVER"
    }

    // Each run refreshes orders and then schedules itself again, so updates keep repeating while
    // updatesRunning is true.
    private inner class TripsUpdatesRunnable : Runnable {
        /**
         * Each delayed job replaces and cancels the previous updateJob, so only one pending run is
         * kept.
         */
        override fun run() {
            scope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, _ ->
                // On failure the next update is still scheduled
                if (updatesRunning) {
                    updateJob?.cancel()
                    updateJob = scope.launch {
                        // The delay is 1000 times the debug option's value in seconds, so 5 gives
                        // 5000 ms; it is 10 seconds when the option is unset.
                        delay((1000 * (debugManager.readOption(DebugOption.RefreshPeriodSecondsOption) ?: 10)))
                        run()
                    }
                }
            }) {
                // Refreshes from the server with loadFromServer true; a failure goes to the
                // handler above instead of rescheduling here.
                getTrips(true)
                if (updatesRunning) {
                    updateJob?.cancel()
                    updateJob = launch(Dispatchers.IO) {
                        delay((1000 * (debugManager.readOption(DebugOption.RefreshPeriodSecondsOption) ?: 10)))
                        run()
                    }
                }
            }
        }
    }
    private suspend fun getTripCoroutine(skipLocal: Boolean, orderId: Long) : TypedTripItem? {
        return withContext(Dispatchers.IO) {
            if (!skipLocal) {
                return@withContext getCachedTrip(orderId)
            }

            val userIsAuthorized = isAuthorizedUseCase.isAuthorized()
            val lastChange = getLastChanges()
            val orderResponse = serverApi.getTrips(lastChange)
            if (orderResponse != null && orderResponse.success) {
                applyTripChanges(orderResponse.lastChanges)
                var trip: TypedTripItem? = orderResponse.orders?.lastOrNull { it.id == orderId}
                if (trip == null) {
                    trip = orderResponse.sharedIntercityOrders?.lastOrNull { it.endTime == orderId }
                }
                if (trip != null) {
                    saveTrips(listOf(trip), true)
                }
                else if (userIsAuthorized) {
                    deleteTripFromRepository(orderId)
                }

                if (trip != null) {
                    tryToChangeTrip(trip)
                }

                return@withContext trip
            }
            return@withContext null
        }
    }

    /**
     * Sends one event of the given type for the order to the server; it is called from
     * sendTripEvent.
     */
    private suspend fun notifyCoroutine(orderId: Long, notifyType: String) {
        serverApi.notify(orderId, notifyType)
    }

    /**
     * Both handlers ignore every exception they receive, so failures in coroutines launched with
     * them are dropped.
     */
    private class NotifyExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
        }
    }

    private class SilentExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // nothing to do here
        }
    }
}
