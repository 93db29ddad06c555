/*
 * Holds the state of the trip list screen and turns trip items into analytics events, repeat-order
 * requests and deep links. On creation it does one of three things: it shows trips cached under
 * "Trips", it starts a delayed repository load, or, when login is incomplete, it shows an empty
 * list. Later lists arrive through the TripsListener callback once reloadTripsIfAuthorized
 * registers this model, and they stop after stopTripsUpdates. Each list is published paired with
 * the active order id, set directly on the main thread and posted from other threads.
 */
package app.trips

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import app.analytics.RideNavigator
import app.applinks.AppUtils
import cache.MemoryCache
import buildconfig.BuildConfiguration
import validation.OrderValidator
import app.domain.notifications.LoginCompletenessChecker
import app.linkitems.Result
import app.login4.isActiveSession
import app.login4.successData
import app.logging3.logInfoTagged
import app.logging3.logSevereError
import model.PaymentMethod
import app.payment.usecase.PaymentMethodResolver
import app.ride.model.OrderStatus
import app.text.rewriteDeepLink
import app.trips2.OrderInteractor
import app.trips2.TariffsInteractor
import app.trips2.TripsListener
import app.trips2.TripsRepository
import app.user.GetUserUseCase
import auth.login.GetLoginUseCase
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.ShortJointTrip
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TripType
import com.priravik.priravik.struct.TypedTripItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Implements TripsListener so the repository can push loaded lists into onTripsLoaded. The memory
 * cache is read only once, in init.
 */
class TripsViewModel(private val buildConfiguration: BuildConfiguration,
                     private val tariffsInteractor: TariffsInteractor,
                     private val tripsInteractor: TripsRepository,
                     private val orderInteractor: OrderInteractor,
                     private val tripsAnalytics: RideNavigator,
                     private val getUserUseCase: GetUserUseCase,
                     private val isUserAuthorizedUseCase: LoginCompletenessChecker,
                     private val getPaymentMethodByIdUseCase: PaymentMethodResolver,
                     private val getLoginUseCase: GetLoginUseCase,
                     memoryCache: MemoryCache) : BaseViewModel(), TripsListener {

    private val isAuthorized = MutableLiveData<Boolean>()
    fun getIsAuthorized(): LiveData<Boolean> = isAuthorized
    /**
     * Emits the login's ordersEmptyUrl, or an empty string when the login has no success data or
     * no image resources. It is exposed as LiveData that follows the login flow.
     */
    val userName = getLoginUseCase.observeLogin().map { it.successData?.imageResources?.ordersEmptyUrl.orEmpty() }.asLiveData()

    private val tripsWithCount = MutableLiveData<Pair<List<TypedTripItem>, Int>>()
    /**
     * Observers get a new value only when the pair differs from the previous one, so posting an
     * equal list and id again does not redraw.
     */
    private val distinctTripsWithCount = tripsWithCount.distinctUntilChanged()
    fun getTripsWithCount(): LiveData<Pair<List<TypedTripItem>, Int>> = distinctTripsWithCount

    private val driverIds = MutableLiveData<List<Long>>()
    fun getDriverIds(): LiveData<List<Long>> = driverIds

    private val loading = MutableLiveData<Boolean>()
    fun getLoading(): LiveData<Boolean> = loading

    private var updateJob: Job? = null

    private fun getActiveOrderId(): Int {
        // Falls back to -1 when the user has no location, so the second value of the pair is never
        // null.
        return getUserUseCase.getUser().location?.id ?: -1
    }

    init {
        if (isUserAuthorized()) {
            // The cache returns an untyped value. An empty cached list is treated the same as a
            // missing one and triggers a load.
            @Suppress("UNCHECKED_CAST")
            val trips = (memoryCache.get("Trips") as List<TypedTripItem>?)?.takeIf { it.isNotEmpty() }
            if (trips == null) {
                // setValue is only allowed on the main thread and applies at once. Any other
                // thread uses postValue, which is delivered later on the main thread.
                if (Looper.getMainLooper().isCurrentThread) loading.setValue(true) else loading.postValue(true)
                // Kept in updateJob so onTripsLoaded can ignore repository callbacks until this
                // first load has published its result.
                updateJob = launch {
                    // Waits 500 ms, then requests trips with both flags true.
                    delay(500L)
                    val trips = tripsInteractor.getTrips(true, true)
                    loading.postValue(false)
                    tripsWithCount.postValue(Pair(trips, getActiveOrderId()))
                }
            } else {
                if (Looper.getMainLooper().isCurrentThread) loading.setValue(false) else loading.postValue(false)
                val tripsPair = Pair(trips, getActiveOrderId())
                if (Looper.getMainLooper().isCurrentThread) tripsWithCount.setValue(tripsPair) else tripsWithCount.postValue(tripsPair)
            }
        } else {
            if (Looper.getMainLooper().isCurrentThread) loading.setValue(false) else loading.postValue(false)
            val tripsPair = Pair(emptyList<TypedTripItem>(), getActiveOrderId())
            if (Looper.getMainLooper().isCurrentThread) tripsWithCount.setValue(tripsPair) else tripsWithCount.postValue(tripsPair)
        }
    }

    fun trackTripOpened(tripItem: TypedTripItem) {
        if (TripType.COMMON_TRIP == tripItem.type) {
            // Items of the common type that are not an OrderStatus are skipped without an event.
            val trip = (tripItem as? OrderStatus)
            if (trip != null) {
                val isValid = OrderValidator.isValid(buildConfiguration)
                val tripSum = getTripCost(trip)
                val tariff = getTripTariff(trip)
                tripsAnalytics.showRideDetails(isValid, trip, tripSum, tariff)
            }
        }
    }

    /**
     * Yields the payment method for the order's account and payment type, or null when the
     * resolver returns anything other than Result.Success.
     */
    private fun getTripCost(trip: OrderStatus?): PaymentMethod? {
        val compound = getPaymentMethodByIdUseCase.getPaymentMethod(trip?.accountOrZero, trip?.paymentType)
        return if (compound is Result.Success) compound.data else null
    }

    private fun getTripTariff(trip: OrderStatus?): Tariff? {
        // Uses only the first tariff the interactor returns for the order's tariff ids, and null
        // if there is none.
        return tariffsInteractor.getTariffsByIds(trip?.tariffIds).firstOrNull()
    }

    /**
     * Returns the launched job for the two supported trip types and null for any other type. The
     * cached trip is looked up by the item's endTime.
     */
    fun copyTrip(context: Context, trip: TypedTripItem, isReverse: Boolean): Job? {
        return when (trip.type) {
            TripType.COMMON_TRIP -> {
                launch {
                    val cachedTrip = tripsInteractor.getCachedTrip(trip.endTime) ?: return@launch
                    // Stops without any effect when nothing is cached for that endTime or the
                    // cached item is not an OrderStatus.
                    val orderStatus = (runCatching { cachedTrip as? OrderStatus }.getOrNull()) ?: return@launch
                    // The flag passed to analytics is the inverse of isReverse.
                    tripsAnalytics.showRideReversed(
                        OrderValidator.isValid(buildConfiguration), orderStatus, !isReverse,
                        getTripCost(orderStatus), getTripTariff(orderStatus)
                    )

                    // Reads a single login value. The repeat request receives the negation of the
                    // active-session flag.
                    val isAuthorized = getLoginUseCase.observeLogin().firstOrNull()?.successData.isActiveSession
                    orderInteractor.repeatTrip(orderStatus.endTime, isReverse, !isAuthorized)
                }
            }
            TripType.SHORT_JOINT_TRIP -> {
                launch {
                    val shortJointTrip = (tripsInteractor.getCachedTrip(trip.endTime)?.let {
                        runCatching { it as? ShortJointTrip }.getOrNull()
                    }) ?: return@launch
                    val points = shortJointTrip.points
                    // With isReverse true the start is point 0 and the end is point 1; with false
                    // they swap, so for points [A, B] a non-reverse copy goes from B to A. Fewer
                    // than two points ends the job silently.
                    val start = points?.getOrNull(if (isReverse) 0 else 1) ?: return@launch
                    val end = points?.getOrNull(if (isReverse) 1 else 0) ?: return@launch
                    // Missing point fields become empty strings, so every query key is always
                    // present.
                    val deepLink = AppUtils.buildDeepLink(
                        "createintercityorder", buildConfiguration.urlScheme,
                        mapOf(
                            "startPlaceId" to (start.placeId?.toString() ?: ""),
                            "startPlaceName" to (start.placeName ?: ""),
                            "startAddressName" to (start.title ?: ""),
                            "startLatitude" to (start.latitude?.toString() ?: ""),
                            "startLongitude" to (start.longitude?.toString() ?: ""),
                            "endPlaceId" to (end.placeId?.toString() ?: ""),
                            "endPlaceName" to (end.placeName ?: ""),
                            "endAddressName" to (end.title ?: ""),
                            "endLatitude" to (end.latitude?.toString() ?: ""),
                            "endLongitude" to (end.longitude?.toString() ?: "")
                        )
                    )
                    val scheme = buildConfiguration.packageName
                    // The link is rewritten with the package name both for the log and for the
                    // intent. Failures, such as no activity handling the link, are logged instead
                    // of thrown.
                    runCatching {
                        logInfoTagged(context, "Deeplink", "String: ${rewriteDeepLink(deepLink, scheme)}")
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(rewriteDeepLink(deepLink, scheme))))
                    }.onFailure { exception ->
                        logSevereError(context, exception)
                    }
                }
            }
            else -> { null }
        }
    }

    /**
     * A trip counts as cancellable exactly when the repository reports it saved under its endTime.
     */
    suspend fun isTripCancellable(trip: TypedTripItem): Boolean {
        return tripsInteractor.isTripSaved(trip.endTime)
    }

    /**
     * Each check also posts its result to isAuthorized, so observers see the latest state after
     * every call.
     */
    private fun isUserAuthorized(): Boolean {
        val isAuthorized = isUserAuthorizedUseCase.isLoginComplete()
        this.isAuthorized.postValue(isAuthorized)
        return isAuthorized
    }

    fun reloadTripsIfAuthorized() {

        if (isUserAuthorized()) {
            // Registration happens only for an authorized user, and stopTripsUpdates must be
            // called to remove this listener.
            tripsInteractor.addTripsUpdatesObserver(this)
        }
    }

    fun stopTripsUpdates() {
        tripsInteractor.removeTripsUpdatesObserver(this)
    }

    fun updateTrips(forced: Boolean) {
        launch {
            if (!isUserAuthorized()) {
                return@launch
            }
            // The same flag is passed for both parameters of getTrips.
            val trips = tripsInteractor.getTrips(forced, forced)
            // Only non-forced results are applied here
            (if (forced) null else trips)?.let { onTripsLoaded(it) }
        }
    }

    override fun onTripsLoaded(trips: List<TypedTripItem>?) {
        // Callbacks that arrive during the initial load are dropped, so they cannot clear the
        // loading flag or replace the list before that load posts.
        if (updateJob?.isActive == true) return
        loading.postValue(false)
        tripsWithCount.postValue(Pair(trips ?: emptyList(), getActiveOrderId()))
        // Driver ids are the endTime values of items whose description equals "DRIVER_SET". A null
        // list gives empty lists for both outputs.
        driverIds.postValue(trips?.filter { it.description == "DRIVER_SET" }?.map { it.endTime } ?: emptyList())
    }

}
