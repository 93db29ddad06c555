/*
 * Supplies Dagger @Provides bindings that adapt legacy app services to interfaces used elsewhere,
 * each an anonymous object capturing its injected dependencies. Most bindings read trips from the
 * TripsRepository cache and accept only OrderStatus, and sometimes ShortJointTrip, falling back to
 * null, false or zero for other types. The login session binding is the only singleton and the
 * only one holding state: a volatile field updated from a flow collected in the application scope.
 * The SipClient binding parses WebSocket payloads with Gson and forwards them to trip storage,
 * analytics or the VoIP interactor, swallowing most failures in runCatching.
 */
package com.priravik.priravik.di.modules

import android.content.Context
import android.content.Intent
import app.analytics.SocketEvents
import app.applinks.AppUtils
import app.city.model.City
import app.chat5.OrderEntry
import buildconfig.BuildConfiguration
import app.domain.notifications.TripDescriptionLookup
import app.hostmanager.HostsManager
import app.linkitems.KeyValue
import app.login4.Flags
import app.login4.LoginData
import app.login4.successData
import app.mapping3.toModel
import app.ride.RideFilters
import app.ride.model.OrderStatus
import app.routepoint.toLatLng
import app.scope.Toggleable
import app.session.TripTokenStore
import app.tracking.TrackingChecker
import app.trips2.AuthInteractor
import app.trips2.OrderInteractor
import app.trips2.SocketMessageHandler
import app.trips2.TariffsInteractor
import app.trips2.TripsRepository
import app.user.GetUserUseCase
import app.websocket.WebSocketMessage
import auth.login.GetLoginUseCase
import auth.login.LoginSession
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.feature.chat.ticket.ChatTicketRouter
import com.priravik.priravik.feature.feedback.bindtrip.BindTripActivity
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.feature.voip.VoIpInteractor
import com.priravik.priravik.struct.ServiceDialogSuggestion
import com.priravik.priravik.struct.ShortJointTrip
import com.priravik.priravik.struct.TripsResponse
import com.priravik.priravik.utils.applinks.HostsActivity
import com.priravik.tools.StringExtension
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import geo.GeoLocation
import trip.lookup.TripResolver
import usecase.address.OrderGuidProvider
import usecase.city.SuggestChangeCityUseCase
import trips.TripRepository
import voip.SipClient
import app.trip.LegacyIsTripValidForWaitOfferDriver

/**
 * Every provider here except createLoginDataHolder is unscoped, so each injection receives a new
 * adapter object.
 */
object LegacyServicesModule {

    @Provides
    fun createTrackingCheckerProvider(
        @ApplicationContext context: Context
    ) = object : TrackingChecker {
        // Queries the service state on every call instead of caching it, so the answer follows
        // service starts and stops.
        override fun isTrackingServiceRunning(): Boolean {
            return TrackingService.isRunning(context)
        }
    }

    @Provides
    fun createChatTicketProvider(
        tripsInteractor: TripsRepository,
        getUserUseCase: GetUserUseCase
    ) = object : ChatTicketRouter {
        // Builds a chat attachment from either trip shape; any other type, including a null from
        // getTrip, yields null.
        override suspend fun fetchOrderAttachment(
            orderId: Long
        ): OrderEntry.Order? {
            // For OrderStatus, each route point is formatted relative to the current user's
            // placeId; null points or null addresses are dropped by mapNotNull, the date defaults
            // to an empty string and the HTML short status is reduced to plain text.
            val trip = tripsInteractor.getTrip(orderId)
            return when (trip) {
                is OrderStatus -> OrderEntry.Order(
                    id = orderId.toString(),
                    route = AppUtils.buildRouteString(trip.routeEx.mapNotNull { it?.toModel()?.getFormattedAddress(getUserUseCase.getUser().location?.placeId) }),
                    date = trip.date ?: "",
                    status = StringExtension.fromHtml(trip.statusShort).toString()
                )
                is ShortJointTrip -> OrderEntry.Order(
                    id = orderId.toString(),
                    route = AppUtils.buildRouteString(trip.points?.mapNotNull { it.title }),
                    date = trip.date ?: "",
                    status = StringExtension.fromHtml(trip.statusShort).toString()
                )
                else -> null
            }


        }

        override fun createIntent(context: Context): Intent {
            // Returns an explicit intent for BindTripActivity with no extras set.
            return Intent(context, BindTripActivity::class.java)
        }

    }

    @Provides
    fun createTripUidProvider(getTripUidUseCase: TripDescriptionLookup) = object : TripResolver {
        override fun resolveTrip(tripUid: String): String {
            // Whitespace is trimmed before parsing, so " 42 " becomes 42L, while "abc" or an empty
            // string becomes null and is passed to the lookup as null.
            return getTripUidUseCase(tripUid.trim().toLongOrNull())
        }

    }

    @Provides
    fun createOrderIdProvider(
        orderInteractor: OrderInteractor
    ) = object : OrderGuidProvider {
        // Read on each call, so it reflects whichever order the interactor holds at that moment
        // and may be null.
        override fun get(): String? = orderInteractor.order.guid
    }

    @Provides
    fun createWaitOfferValidator(
        tripsInteractor: TripsRepository,
        tariffsInteractor: TariffsInteractor
    ): LegacyIsTripValidForWaitOfferDriver {
        return object : LegacyIsTripValidForWaitOfferDriver {
            override suspend fun invoke(tripId: Long): Boolean {
                // Only the cached trip is used; a missing trip or one that is not an OrderStatus
                // returns false before any carriers are loaded.
                val trip = tripsInteractor.getCachedTrip(tripId)
                    ?.let { (it as? OrderStatus) ?: return false }
                    ?: return false
                val carriers = tariffsInteractor.loadCarriers()
                // Carriers are loaded and tariffs filtered even when the condition below then
                // fails; the first matching tariff's classId, possibly null, selects the carrier.
                val classId = tariffsInteractor.filterTariffs(carriers, trip.tariffs).firstOrNull()?.classId
                // Qualifies only when reviews are not allowed, the trip is in the entered state
                // and no driver is set (null or blank); then the carrier's code must equal "CAR",
                // and a missing carrier gives false.
                if(!trip.allowReview && trip.isEnteredStatus() && trip.driver.isNullOrBlank()) {
                    val carrier = tariffsInteractor.findCarrierById(classId)
                    return carrier?.code == "CAR"
                }
                return false
            }
        }
    }

    @Provides
    @Singleton
    fun createLoginDataHolder(
        @ApplicationScope applicationScope: CoroutineScope,
        getLoginUSeCase: GetLoginUseCase
    ): LoginSession {
        return object : LoginSession {
            /**
             * Volatile because the collector coroutine writes it while authData and userInfo may
             * be read from any thread.
             */
            @Volatile
            private var loginData: LoginData? = null

            init {
                // Collection starts when the singleton is created and lasts as long as the
                // application scope; before the first emission authData is null, and each emission
                // overwrites the previous value.
                getLoginUSeCase.observeLogin().onEach {
                    loginData = it.successData
                }.launchIn(applicationScope)
            }
            override val authData: LoginData?
                get() = loginData

            /**
             * Derived from loginData on every read, so it is null whenever authData is null.
             */
            override val userInfo: Flags?
                get() = loginData?.flags


        }
    }

    @Provides
    fun createLoginActivityChecker(
        @ApplicationContext context: Context
    ): Toggleable {
        return object : Toggleable {
            override val isEnabled: Boolean
                get() = AppUtils.isActivityOnTop(context, LoginActivity::class.java)

        }
    }

    @Provides
    fun createPushHandlerProvider(
        @ApplicationContext context: Context,
        buildConfiguration: BuildConfiguration,
        hostManager: HostsManager,
        authInteractor: AuthInteractor,
        tripsInteractor: TripsRepository
    ) = object : TripTokenStore {
        override suspend fun loadToken(tripId: Long?): String? {
            // A null tripId returns before the cache lookup; otherwise the result is the cached
            // OrderStatus's status, or null for any other trip type.
            if(tripId == null) return null
            val trip = tripsInteractor.getCachedTrip(tripId)
            return (trip as? OrderStatus)?.status
        }

        override fun storeNames(names: List<String>) {
            // The last argument is true only when the app is not in the foreground.
            HostsActivity.launchAddHosts(
                context,
                buildConfiguration.urlScheme,
                names,
                !AppUtils.isAppInForeground(context)
            )
        }

        override fun clear() {
            // Starts TrackingService only when it is not already running, so repeated calls do not
            // request a second start.
            if (!TrackingService.isRunning(context)) {
                TrackingService.start(context)
            }
        }

        override suspend fun saveToken(token: String?) {
            // The token is registered only while the hosts manager reports enabled; otherwise it
            // is dropped.
            if (hostManager.isEnabled()) {
                authInteractor.registerPushToken(token)
            }
        }
    }

    @Provides
    fun createCityChangeHandler(
        authInteractor: AuthInteractor
    ) = object : SuggestChangeCityUseCase {
        override suspend fun changeCity(city: City) {
            // Always passes true as the second argument.
            authInteractor.suggestChangeCity(city, true)
        }
    }

    @Provides
    fun createUserMovingAwayNotifier(
        tripsInteractor: TripsRepository
    ) = object : TripRepository {
        override suspend fun acknowledgeTrip(tripId: Long) {
            // The trip keeps its current cached status, or null if it is missing or not an
            // OrderStatus, and is sent along with a fixed KeyValue pair.
            val trip = tripsInteractor.getCachedTrip(tripId)
            val defaultStatus = (trip as? OrderStatus)?.status
            tripsInteractor.changeTripStatus(
                tripId,
                defaultStatus,
                KeyValue("76", "")
            )
        }

        override suspend fun isTripActive(tripId: Long): Boolean {
            val trip = tripsInteractor.getCachedTrip(tripId)
            val defaultStatus = (trip as? OrderStatus)?.status
            // A missing or non-OrderStatus trip has a null status and counts as inactive;
            // "DRIVER_SET_PRE" is active, any string outside the set is not.
            return defaultStatus in setOf("ENTERED", "DRIVER_SET", "DRIVER_SET_PRE")
        }

        override suspend fun getTripStatus(tripId: Long): GeoLocation? {
            val trip = tripsInteractor.getCachedTrip(tripId)
            val status = (trip as? OrderStatus)
            // Returns the location of the first route point; null if the trip is missing, not an
            // OrderStatus, has no route points or its first point is null.
            return status?.routeEx?.firstOrNull()?.toModel()?.toLatLng()
        }

        override suspend fun getPendingCount(): Int {
            // Counts cached trips whose isActive is false; both a null cache and an empty one give
            // 0.
            return tripsInteractor.getCachedTrips()?.count { !it.isActive } ?: 0
        }
    }

    @Provides
    fun createWebsocketServiceProvider(
        tripsInteractor: TripsRepository,
        voIpInteractor: VoIpInteractor,
        webSocketAnalytics: SocketEvents,
        webSocketInteractor: SocketMessageHandler
    ) = object : SipClient {
        override suspend fun connect() {
            // Only asks the repository for trips, with all three boolean flags set to true.
            tripsInteractor.getTrips(true, true, true)
        }

        override suspend fun sendMessage(message: WebSocketMessage) {
            // Any parse or handler exception is caught and discarded, so a malformed payload is
            // dropped without a report.
            runCatching {
                val serviceDialogSuggestion =
                    Gson().fromJson<ServiceDialogSuggestion>(
                        message.data,
                        object : TypeToken<ServiceDialogSuggestion>() {}.type
                    )
                webSocketInteractor.onMessage(serviceDialogSuggestion
                )
            }
        }

        override fun register(
            login: String,
            password: String,
            registrar: String,
            stun: String
        ) {
            // Passes the SIP credentials unchanged to the VoIP interactor.
            voIpInteractor.connect(login, password, registrar, stun)
        }

        override fun disconnect() {
            voIpInteractor.disconnect()
        }

        override suspend fun sendMessageAsync(
            message: WebSocketMessage,
            onSuccess: (Int) -> Unit
        ) {
            runCatching {
                val trip = Gson().fromJson<ShortJointTrip>(
                    message.data,
                    object : TypeToken<ShortJointTrip>() {}.type
                )
                // The single trip is wrapped in a list so it goes through the same save and count
                // path as batch updates.
                val trips = listOf(trip)
                // The callback fires only after saveTrips succeeds.
                tripsInteractor.saveTrips(trips, updateExisting = true)
                onSuccess(RideFilters.countActiveRides(trips))
            }
        }

        override suspend fun sendMessageWithStatus(
            message: WebSocketMessage,
            onSuccess: (Int) -> Unit
        ) {
            runCatching {
                val response = Gson().fromJson<TripsResponse>(
                    message.data,
                    object : TypeToken<TripsResponse>() {}.type
                )
                // Incremental changes are applied before the full list is saved. The callback runs
                // only if both steps succeed, as in sendMessageAsync.
                tripsInteractor.applyTripChanges(response.lastChanges)
                tripsInteractor.saveTrips(response.getAllTrips(), updateExisting = true)
                // getAllTrips is called once for saving and again for counting, so the count comes
                // from the response, not from the repository.
                onSuccess(RideFilters.countActiveRides(response.getAllTrips()))
            }
        }

        override suspend fun sendMessageWithAck(
            message: WebSocketMessage,
            onSuccess: (Int) -> Unit
        ) {
            try {
                val trips = Gson().fromJson<List<OrderStatus>>(
                    message.data,
                    object : TypeToken<List<OrderStatus>>() {}.type
                )
                // Analytics see only a non-null list; Gson returns null for an empty payload, and
                // that case skips the analytics call.
                trips?.let { webSocketAnalytics.onOrderUpdated(message, it) }
                // Failures while saving or reporting are ignored; only parse errors are reported
                runCatching {
                    tripsInteractor.saveTrips(trips, updateExisting = true)
                    onSuccess(RideFilters.countActiveRides(trips))
                }
            } catch (e: Throwable) {
                // Reached by exceptions from parsing or the analytics call, because the save and
                // the callback run inside their own runCatching.
                webSocketAnalytics.onOrderUpdateError(message, e)
            }
        }

    }

}
