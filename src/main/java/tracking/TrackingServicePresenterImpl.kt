/*
 * Keeps a filtered snapshot of cached orders for a trip-tracking service and passes trip lists,
 * auction offers and failures to the attached TripsCallback view. Once startGettingTrips registers
 * it as a TripsListener, each onTripsLoaded call refreshes the snapshot. It then starts or stops a
 * per-trip location-polling loop and stamps when each trip first had a driver set. getDistance
 * turns that stamp into a percentage, and the notification builders read the same snapshot to pick
 * texts per status code. clearAll unregisters the listener and cancels the offer collection and
 * polling jobs.
 */
package tracking

import android.app.Notification
import android.content.Context
import android.os.SystemClock
import app.domain.notifications.CanShowCancelOrderNotificationUseCase
import app.domain.notifications.CanShowOrderPaidWaitingNotificationUseCase
import app.domain.notifications.CanShowOrderTimeToGoOutNotificationUseCase
import app.domain.notifications.CanShowSpeedUpNotificationUseCase
import app.domain.notifications.CostEstimator
import app.domain.notifications.IsPaidWaitingNotificationAlreadyShownUseCase
import app.domain.notifications.IsSpeedUpNotificationAlreadyShownUseCase
import app.domain.notifications.IsTimeToGoOutNotificationAlreadyShownUseCase
import app.domain.notifications.PaidWaitingNotificationUseCase
import app.domain.notifications.ShowTimeToGoOutNotificationUseCase
import app.domain.notifications.SpeedUpNotificationUseCase
import app.domain.notifications.TripUpdateCallback
import app.linkitems.KeyValue
import app.logging3.logFine
import app.logging3.logSevereError
import app.order.util.filterOrders
import app.ride.model.OrderStatus
import app.settings2.BooleanParameters
import app.settings2.ListParameters
import app.settings2.StringParameters
import app.strings.StringManager
import app.trips2.TariffsInteractor
import app.trips2.TripsListener
import app.trips2.TripsRepository
import app.user.GetUserUseCase
import app.theme.DarkModeChecker
import buildconfig.BuildConfiguration
import validation.OrderValidator
import auction.ObserveAuctionOffersUseCase
import auth.login.GetLoginUseCase
import auth.login.IsAuthorizedUseCase
import auth.login.LoginSession
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.feature.core.BaseView
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.TypedTripItem
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.struct.WaitingPanelSettings
import com.priravik.priravik.utils.NotificationHelper
import geo.GeoLocation
import geo.distanceBetween
import json.JsonUtils
import location.LocationCenter
import notification.NotificationDataset
import app.domain.AuctionOffer
import resources.StringIds
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlin.math.min

/**
 * Acts both as the presenter and as the repository's TripsListener, so the repository calls
 * onTripsLoaded on this instance after startGettingTrips has registered it. Many of the
 * notification queries below are one-line hand-offs to the injected use cases.
 */
class TrackingServicePresenterImpl(
    private val buildConfiguration: BuildConfiguration,
    private val stringManager: StringManager,
    private val legacyLoginDataHolder: LoginSession,
    private val tripsInteractor: TripsRepository,
    private val tariffsInteractor: TariffsInteractor,
    private val getObjectSystemParameterUseCase: ListParameters,
    private val getStringSystemParameterUseCase: StringParameters,
    private val getBooleanSystemParameterProvider: BooleanParameters,
    private val locationCenter: LocationCenter,
    private val getRemainingTripInfoUseCase: CostEstimator,
    private val setRemainingTripInfoUseCase: TripUpdateCallback,
    private val canShowCancelOrderNotificationUseCase: CanShowCancelOrderNotificationUseCase,
    private val canShowSpeedUpNotificationUseCase: CanShowSpeedUpNotificationUseCase,
    private val showSpeedUpNotificationUseCase: SpeedUpNotificationUseCase,
    private val isSpeedUpNotificationAlreadyShownUseCase: IsSpeedUpNotificationAlreadyShownUseCase,
    private val canShowOrderPaidWaitingNotificationUseCase: CanShowOrderPaidWaitingNotificationUseCase,
    private val showPaidWaitingNotificationUseCase: PaidWaitingNotificationUseCase,
    private val isPaidWaitingNotificationAlreadyShownUseCase: IsPaidWaitingNotificationAlreadyShownUseCase,
    private val canShowOrderTimeToGoOutNotificationUseCase: CanShowOrderTimeToGoOutNotificationUseCase,
    private val showTimeToGoOutNotificationUseCase: ShowTimeToGoOutNotificationUseCase,
    private val isTimeToGoOutNotificationAlreadyShownUseCase: IsTimeToGoOutNotificationAlreadyShownUseCase,
    private val isAuthorizedUseCase: IsAuthorizedUseCase,
    private val observeAuctionOffersUseCase: ObserveAuctionOffersUseCase,
    private val isDarkThemeUseCase: DarkModeChecker,
    private val getLoginUseCase: GetLoginUseCase,
    private val getUserUseCase: GetUserUseCase,
) : Presenter<TripsCallback>(),
    TripsListener,
    TrackingServicePresenter {

    // Records the event through the repository synchronously on the caller's thread. notify sends
    // the event in a coroutine instead.
    override fun logEvent(tripId: Long, type: String) {
        tripsInteractor.addTripEvent(tripId, type)
    }

    override fun notify(tripId: Long, type: String) {
        // A failure in sending is logged by the handler and does not propagate to the caller.
        scope.launch(CoroutineExceptionHandler { _, throwable -> logSevereError(throwable) }) {
            tripsInteractor.sendTripEvent(tripId, type)
        }
    }

    // Searches a copy of the snapshot. Returns null when the snapshot has not been loaded yet or
    // no order has the given id.
    override fun findTrip(id: Long?): OrderStatus? {
        return getOrders()?.firstOrNull { it.id == id }
    }

    override suspend fun cancelTrip(tripId: Long, cancellationReason: KeyValue): SuccessMessageResponse? = withContext(Dispatchers.IO) {
        // The current status comes from the in-memory snapshot, so a trip missing from it passes a
        // null status to changeTripStatus.
        val tripStatus = findTrip(tripId)?.statusCode
        return@withContext tripsInteractor.changeTripStatus(tripId, tripStatus, cancellationReason)
    }

    override suspend fun addWaitTime(tripId: Long): SuccessMessageResponse? = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher; a null response from the repository is returned unchanged.
        return@withContext tripsInteractor.addWaitTime(tripId)
    }

    override suspend fun confirmDriver(context: Context, tripId: Long): Boolean = withContext(Dispatchers.IO) {
        // The result is whatever the repository reports about the trip having changed.
        return@withContext tripsInteractor.hasTripChanged(tripId)
    }

    // At most one location-polling job per trip id. A concurrent map is used because updateTta
    // runs on IO coroutines while clearAll and later updates may touch it from other threads.
    private val tripTtaJobs = ConcurrentHashMap<Long, Job>()
    // The elapsedRealtime millis at which a trip was first seen with a driver set, or 0 when it
    // has none. getDistance reads it to compute elapsed time.
    private val tripTimers = ConcurrentHashMap<Long, Long>()

    init {
        // Under a SupervisorJob, a failing child coroutine does not cancel its sibling children.
        job = SupervisorJob()
    }

    override fun updateCachedTrips(trips: List<OrderStatus>?) {
        // Saves the given trips first, when there are any. It then re-reads and filters the
        // repository cache, so the snapshot holds what the repository stores and not the raw
        // argument.
        scope.launch {
            if (trips != null)
                tripsInteractor.saveTrips(trips, true, true)
            cachedTrips = tripsInteractor.getCachedTrips().filterOrders()
        }

    }

    // Coroutine that collects auction offers; startGettingTrips replaces it and clearAll cancels
    // it.
    private var trackingJob: Job? = null

    // Sends the whole offer list to the view once for each cached order that has an auction in
    // progress, tagged with that order's id. If filterOrders yields null, nothing is sent.
    private fun onAuctionOffersChanged(offers: List<AuctionOffer>) {
        scope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, throwable -> logSevereError(throwable) }) {
            val orders = tripsInteractor.getCachedTrips().filterOrders() ?: return@launch
            orders.forEach { item ->
                if (!item.auctionInProgress) return@forEach
                runWithView { view ->
                    view.onOffersReceived(
                        item.id,
                        offers
                    )
                }
            }
        }
    }

    // Written from IO coroutines and read from other threads by getOrders and the notification
    // builder. It is always replaced as a whole list, so readers see either the old or the new
    // snapshot.
    @Volatile
    private var cachedTrips: List<OrderStatus>? = null

    // Returns a fresh copy of the snapshot, or null before the first load.
    override fun getOrders(): List<OrderStatus>? = cachedTrips?.toList()

    // Each in-progress trip without a live polling job gets a new one, and return@forEach then
    // skips the cancel check for that trip. Any other trip reaches the check below, which removes
    // and cancels a running job when the trip reports isActive.
    private fun updateTta(trips: List<OrderStatus>) {

        trips.forEach { trip ->

            val tripId = trip.id

            if (trip.isInProgress()) {
                // A job cancelled earlier, for example by clearAll, stays in the map but is
                // inactive, so it is replaced here.
                if (!tripTtaJobs.containsKey(tripId) || tripTtaJobs[tripId]?.isActive == false) {
                    // Checks the location every 20 seconds and reports it once the car has moved far enough
                    tripTtaJobs[tripId] = scope.launch(Dispatchers.Main) {
                        // Minimum movement in meters, as the log line states, before a new fix is
                        // stored. It stays the same for the whole loop.
                        var shouldMoveDistance = 16.66f

                        while (isActive) {
                            // The timestamp is taken before waiting for a location, so the time
                            // spent waiting counts toward the 20-second period.
                            val time = SystemClock.elapsedRealtime()
                            val location = locationCenter.awaitLocation()
                            // Returns the stored update count and the last stored location for
                            // this trip.
                            val (updateCount, previousLocation) = getRemainingTripInfoUseCase.invoke(tripId)

                            val movedDistance = previousLocation.distanceBetween(location)
                            logFine("Moved $movedDistance meters from last update, should move at least $shouldMoveDistance meters")
                            // Only a move beyond the threshold is saved, with the count
                            // incremented. For example, a fix 10 m from the stored one is ignored
                            // and the count stays at 3. A fix 20 m away stores the new location
                            // with count 4. A null fix is stored as a default GeoLocation.
                            if (movedDistance > shouldMoveDistance) {
                                setRemainingTripInfoUseCase.invoke(
                                    tripId,
                                    updateCount + 1,
                                    location ?: GeoLocation()
                                )
                            }

                            logFine("Previous location: [$previousLocation], current location [$location]")


                            // Example: if obtaining the location took 5 s, the delay is 20000 -
                            // 5000 = 15000 ms, so iterations start about 20 s apart. If the work
                            // took 20 s or more, the next iteration starts at once.
                            val remainingWaitTime = TimeUnit.SECONDS.toMillis(20L) - (SystemClock.elapsedRealtime() - time)
                            if (remainingWaitTime > 0) delay(remainingWaitTime)
                        }
                    }
                    return@forEach
                }
            }
            if (trip.isActive && tripTtaJobs.containsKey(tripId) && tripTtaJobs[tripId]?.isActive == true) {
                val job = tripTtaJobs.remove(tripId)
                job?.cancel()
            }
        }
    }

    // Unregisters first, so no new onTripsLoaded call can start fresh polling jobs after they are
    // cancelled. Cancelled jobs stay in tripTtaJobs until updateTta replaces them.
    override fun clearAll() {
        tripsInteractor.removeTripsUpdatesObserver(this)
        trackingJob?.cancel()
        tripTtaJobs.forEach { entry -> entry.value.cancel() }
    }

    // The name from the login session, or null when there is no auth data.
    override val title: String?
        get() = legacyLoginDataHolder.authData?.name

    // True only when auth data exists and its success flag is set. The trip list is not consulted.
    override fun hasActiveTrip(): Boolean {

        val session = legacyLoginDataHolder.authData
        if (session == null || !session.success) {
            return false
        }

        return true
    }

    // Returns how far, in percent, the driver-set countdown has progressed, or null when it does
    // not apply. Example: the deadline is 600 s after server time and the offset is 1 minute, so
    // remainingSeconds is 540. With 60 s elapsed, progress = 100 - 540 / ((540 + 60) / 100) = 100
    // - 90 = 10, and ceil gives 10.
    override fun getDistance(tripId: Long?): @JvmSuppressWildcards Float? {
        val trip = findTrip(tripId)

        if (trip == null || !trip.isDriverSet()) return null

        val tariffId = trip.tariffs?.firstOrNull()
        val carrier = tariffsInteractor.findCarrierById(tariffId)
        val vehicleTypeCode = carrier?.code

        // A missing server clock gives 0, which fails the check below and yields null.
        val serverTime = trip.serverClock?.loginDataMillis ?: 0L

        // Applies only to tariff categories with control statuses, only when the server flag is
        // on, and only with a positive deadline and server time.
        if (TariffCategory.hasControlStatuses(vehicleTypeCode ?: "")
            && getBooleanSystemParameterProvider.getBoolean("SHOW_ORDER_STATUS_NOTIFICATION", false)
            && trip.deadlineTimeStamp > 0L
            && serverTime > 0L
        ) {
            // Defaults to 1 minute when there is no server clock. The offset is subtracted from
            // the remaining seconds.
            val offsetMinutes = trip.serverClock?.minutesLimitForDriverSet ?: 1
            val offsetSeconds = offsetMinutes * 60
            // Without a stored start time, elapsed is 0 and progress comes out as 0.
            val startElapsedRealtime = tripTimers[tripId] ?: 0L
            // deadlineTimeStamp is scaled by 1000 to compare it with the millisecond server time,
            // and the difference is converted back to seconds.
            val remainingSeconds = (trip.deadlineTimeStamp * 1000 - serverTime) / 1000 - offsetSeconds
            val elapsedSeconds =
                if (startElapsedRealtime > 0L) (SystemClock.elapsedRealtime() - startElapsedRealtime) / 1000 else 0L
            // Share of the time since the driver was set, in percent
            val progress = 100 - remainingSeconds / ((remainingSeconds + elapsedSeconds) / 100.0f)
            // Negative results give null, and results above 100 are capped at 100.
            if (progress >= 0.0f) {
                return min(ceil(progress), 100.0f)
            }
        }

        return null
    }

    // Keeps the first timestamp for as long as the driver stays set. It resets the timer to 0 once
    // the driver is unset, so a later driver assignment starts a new countdown. Trips absent from
    // the list keep their entries.
    private fun updateTripTimers(trips: List<OrderStatus>) {
        trips.forEach { trip ->
            val tripId = trip.id
            tripTimers[tripId] =
                if (trip.isDriverSet()) {
                    val previousUpdateElapsedRealTime: Long = tripTimers[trip.id] ?: 0L
                    if (previousUpdateElapsedRealTime > 0L) previousUpdateElapsedRealTime
                    else SystemClock.elapsedRealtime()
                } else 0L
        }
    }

    // Does nothing when unauthorized. Otherwise it cancels any previous offer collection so
    // repeated calls do not collect twice, and then registers for trip updates.
    override suspend fun startGettingTrips() {
        if (isAuthorizedUseCase.isAuthorized()) {
            trackingJob?.cancel()
            trackingJob = scope.launch {
                // collectLatest cancels handling of an older emission when a newer one arrives.
                // onAuctionOffersChanged only launches a coroutine and returns.
                observeAuctionOffersUseCase.observeOffers().collectLatest { offers ->
                    onAuctionOffersChanged(offers)
                }
            }
            tripsInteractor.addTripsUpdatesObserver(this)
        }
    }

    fun isDarkThemeEnabled(context: Context): Boolean {
        // The answer comes from the injected dark-mode checker.
        return isDarkThemeUseCase.isDarkMode()
    }

    override fun <V : BaseView> getJobForView(
        view: V?,
        any: Any?,
    ): Job {

        // Stores the refresh coroutine as the presenter job and returns it, so the caller can wait
        // for or cancel the snapshot refresh.
        job = scope.launch(Dispatchers.IO) {
            cachedTrips = tripsInteractor.getCachedTrips().filterOrders()
        }
        return job
    }

    // Repository callback. Any exception in the coroutine is reported to the view as onTripsFailed
    // once the view is ready.
    override fun onTripsLoaded(trips: List<TypedTripItem>?) {
        val exceptionHandler = CoroutineExceptionHandler { _, _ ->
            launchWhenViewReady(scope) { view: TripsCallback ->
                view.onTripsFailed()
            }
        }
        scope.launch(Dispatchers.IO + exceptionHandler) {
            // The snapshot is refreshed from the cache before the argument is examined, so it is
            // also updated when the argument is null.
            cachedTrips = tripsInteractor.getCachedTrips().filterOrders()
            if (trips != null) {
                // A null result from filterOrders becomes an empty list: no polling or timers
                // change, and the view receives an empty list.
                val filteredTrips = trips.filterOrders() ?: emptyList()
                // Polling and timers are updated before the view is told, so getDistance already
                // sees current timers when the view reacts.
                updateTta(filteredTrips)
                updateTripTimers(filteredTrips)
                runWithView { view -> view.onTripsLoaded(filteredTrips) }
            } else {
                runWithView { view -> view.onTripsFailed() }
            }
        }
    }

    override suspend fun isTimeToGoOutNotificationAlreadyShown(tripId: Long?): Boolean {
        return isTimeToGoOutNotificationAlreadyShownUseCase.invoke(tripId)
    }

    override suspend fun canShowTimeToGoOutNotification(tripId: Long?): Boolean {
        return canShowOrderTimeToGoOutNotificationUseCase.invoke(tripId)
    }

    override suspend fun isDriverWait(tripId: Long?): Boolean {
        // Answers with the trip's isCancelable flag. It is false when the id is null or the
        // repository has no such trip.
        val trip = tripId?.let { tripsInteractor.getTrip(it) } ?: return false
        return trip.isCancelable
    }

    override suspend fun canShowSpeedUpNotification(tripId: Long?): Boolean {
        return canShowSpeedUpNotificationUseCase.invoke(tripId)
    }

    override suspend fun canShowPaidWaitingNotification(tripId: Long?): Boolean {
        return canShowOrderPaidWaitingNotificationUseCase.canShow(tripId)
    }

    override suspend fun isSpeedUpNotificationAlreadyShown(tripId: Long?): Boolean {
        return isSpeedUpNotificationAlreadyShownUseCase.invoke(tripId)
    }

    override suspend fun canShowCancelOrderNotification(tripId: Long?): Boolean {
        return canShowCancelOrderNotificationUseCase.invoke(tripId)
    }

    override suspend fun isPaidWaitingNotificationAlreadyShown(tripId: Long?): Boolean {
        return isPaidWaitingNotificationAlreadyShownUseCase.invoke(tripId)
    }

    override suspend fun dismissNotification(tripId: Long?) {
        // Invokes the speed-up notification use case for the trip.
        showSpeedUpNotificationUseCase.invoke(tripId)
    }

    override suspend fun completeTrip(tripId: Long?) {
        // Invokes the paid-waiting notification use case for the trip.
        showPaidWaitingNotificationUseCase.invoke(tripId)
    }

    override suspend fun showTimeToGoOutNotification(tripId: Long?): Pair<Int, String> {
        // Shows the notification first, then reads the waiting-panel settings from a system
        // parameter.
        showTimeToGoOutNotificationUseCase.invoke(tripId)
        val gson = Gson()
        // A parse or lookup failure yields null settings instead of an exception.
        val info = runCatching {
            gson.fromJson<WaitingPanelSettings>(
                JsonUtils.parse(getObjectSystemParameterUseCase.getParameter("ValuesForWaitingPanel")),
                object : TypeToken<WaitingPanelSettings>() {}.type
            )
        }.getOrNull()
        // With no settings, the result is (0, ""). Otherwise missing fields fall back to the same
        // defaults individually.
        return Pair(info?.freeWaitingTime ?: 0, info?.pricePerMinute ?: "")
    }


    // Uses the status-based layout only when the category has control statuses and the server flag
    // is on. A missing category code is checked as an empty string.
    override fun buildNotification(
        context: Context,
        dataset: NotificationDataset,
    ): Notification.Builder? {
        val categoryCode = dataset.tariffCategoryCode ?: ""
        val showControlStatusesNotification = TariffCategory.hasControlStatuses(categoryCode)
            && getBooleanSystemParameterProvider.getBoolean("SHOW_ORDER_STATUS_NOTIFICATION", false)
        return if (showControlStatusesNotification) {
            buildOrderStatusNotification(context, dataset)
        } else {
            buildDefaultNotification(context, dataset)
        }
    }

    private fun buildOrderStatusNotification(
        context: Context,
        dataset: NotificationDataset,
    ): Notification.Builder? {

        // Reads the volatile snapshot once, so the whole notification is built from one list. If
        // the order is not found, the status is null and the else branch applies.
        val orders = this.cachedTrips
        val order = orders?.firstOrNull { it.id == dataset.orderId }
        val status = order?.statusCode


        var title: String
        var primaryText = ""
        var secondaryText = ""
        val progress: Float?
        val showProgress: Boolean

        // Only DRIVER_SET and DRIVER_SET_PRE pass the dataset's progress, and they show the
        // remaining wait time in the title when it is positive. DRIVER_WAIT, DRIVER_WAIT_ARE and
        // DRIVER_WAIT_RE set showProgress, which decides whether the actions are attached. ENTERED
        // shows the tariff text and no car number.
        when (status) {
            "DRIVER_SET" -> {
                val remainingWaitTime = order?.getWaitTimeRemaining() ?: 0
                title = if (remainingWaitTime > 0) {
                    stringManager.getFormattedString(StringIds.statusDriverSetWithTime, remainingWaitTime)
                } else {
                    stringManager.getString(StringIds.statusDriverSet)
                }
                primaryText = order?.carInfoShortWithoutNumber ?: ""
                progress = dataset.currentProgress
                showProgress = false
                order?.carNumber?.let { secondaryText = it }
            }

            "DRIVER_SET_PRE" -> {
                val remainingWaitTime = order?.getWaitTimeRemaining() ?: 0
                title = if (remainingWaitTime > 0) {
                    stringManager.getFormattedString(StringIds.statusDriverSetWithTime, remainingWaitTime)
                } else {
                    stringManager.getString(StringIds.statusDriverSet)
                }
                primaryText = order?.carInfoShortWithoutNumber ?: ""
                progress = dataset.currentProgress
                showProgress = false
                order?.carNumber?.let { secondaryText = it }
            }

            "ENTERED" -> {
                title = stringManager.getString(StringIds.statusEntered)
                primaryText = order?.tariffText ?: ""
                progress = null
                showProgress = false
            }

            "DRIVER_WAIT" -> {
                title = stringManager.getString(StringIds.statusDriverWaiting)
                primaryText = order?.carInfoShortWithoutNumber ?: ""
                progress = null
                showProgress = true
                order?.carNumber?.let { secondaryText = it }
            }

            "WAIT_CLIENT" -> {
                title = stringManager.getString(StringIds.statusDriverWaiting)
                primaryText = order?.carInfoShortWithoutNumber ?: ""
                progress = null
                showProgress = false
                order?.carNumber?.let { secondaryText = it }
            }

            "DOING" -> {
                title = stringManager.getString(StringIds.statusDoing)
                primaryText = order?.carInfoShortWithoutNumber ?: ""
                progress = null
                showProgress = false
                order?.carNumber?.let { secondaryText = it }
            }

            "WAIT_CLIENT_RE" -> {
                title = stringManager.getString(StringIds.statusDriverWaiting)
                primaryText = order?.carInfoShortWithoutNumber ?: ""
                progress = null
                showProgress = false
                order?.carNumber?.let { secondaryText = it }
            }

            "DRIVER_WAIT_ARE" -> {
                title = stringManager.getString(StringIds.statusDriverWaiting)
                primaryText = order?.carInfoShortWithoutNumber ?: ""
                progress = null
                showProgress = true
                order?.carNumber?.let { secondaryText = it }
            }

            "DRIVER_WAIT_RE" -> {
                title = stringManager.getString(StringIds.statusDriverWaiting)
                primaryText = order?.carInfoShortWithoutNumber ?: ""
                progress = null
                showProgress = true
                order?.carNumber?.let { secondaryText = it }
            }

            "MIS_DO_WAITING" -> {
                title = stringManager.getString(StringIds.statusDriverWaiting)
                primaryText = order?.carInfoShortWithoutNumber ?: ""
                progress = null
                showProgress = false
                order?.carNumber?.let { secondaryText = it }
            }

            else -> {
                title = stringManager.getString(StringIds.statusDefault)
                primaryText = order?.carInfoShortWithoutNumber ?: ""
                progress = null
                showProgress = false
                order?.carNumber?.let { secondaryText = it }
            }
        }

        // Trims the car number to its first 8 characters.
        val secondaryTextShort = secondaryText.take(8)
        val categoryMarker = TariffCategory.getCategoryMarker(
            context,
            dataset.tariffCategoryCode,
            OrderValidator.isValid(buildConfiguration)
        )
        val categoryIcon = TariffCategory.getCategoryIcon(
            context,
            dataset.tariffCategoryCode,
            OrderValidator.isValid(buildConfiguration)
        )
        // Actions are passed only when showProgress is set; otherwise an empty list is passed.
        return NotificationHelper.createNotificationBuilder(
            context,
            title,
            primaryText,
            secondaryTextShort,
            categoryMarker,
            categoryIcon,
            progress,
            dataset.contentIntent,
            if (showProgress) dataset.actions else arrayListOf(),
            "10",
            isDarkThemeEnabled(context)
        )
    }

    // Uses the dataset's own title, content and car number, with empty strings for nulls. The
    // dataset's progress and actions are always passed.
    private fun buildDefaultNotification(
        context: Context,
        dataset: NotificationDataset,
    ): Notification.Builder? {

        val title = dataset.title.orEmpty()
        val text = dataset.content.orEmpty()
        // As with the status layout, the car number is trimmed to 8 characters.
        val short = dataset.carNumber?.take(8).orEmpty()
        val categoryMarker = TariffCategory.getCategoryMarker(
            context,
            dataset.tariffCategoryCode,
            OrderValidator.isValid(buildConfiguration)
        )
        val categoryIcon = TariffCategory.getCategoryIcon(
            context,
            dataset.tariffCategoryCode,
            OrderValidator.isValid(buildConfiguration)
        )
        return NotificationHelper.createNotificationBuilder(
            context,
            title,
            text,
            short,
            categoryMarker,
            categoryIcon,
            dataset.currentProgress,
            dataset.contentIntent,
            dataset.actions,
            "10",
            isDarkThemeEnabled(context)
        )
    }

    companion object

}
