package com.priravik.priravik.feature.trip

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.decoration.SingleLiveEvent
import app.domain.notifications.PaidWaitingNotificationUseCase
import app.linkitems.KeyValue
import app.linkitems.Result
import app.trip.GetTripCancelPenaltyUseCase
import app.profile4.GetProfileInfoUseCase
import app.login4.LoginData
import auction.AcceptAuctionOfferUseCase
import auction.DismissAuctionOffer
import auction.ObserveAuctionOffersUseCase
import auction.RejectAuctionOffer
import auth.login.GetLoginUseCase
import com.priravik.priravik.struct.auction.AuctionOffer
import com.priravik.priravik.struct.MessageResponse
import feature.penalty.model.CancelTripPenaltyInfo
import app.ride.model.OrderStatus
import app.ride.model.ServiceDialog
import com.priravik.priravik.struct.Option
import app.trip3.HandleTripData
import app.trip3.TripStatusDataset
import app.trips2.TripsListener
import app.trips2.TripsRepository
import app.settings2.ListParameters
import com.google.gson.Gson
import com.priravik.priravik.struct.WaitTimeNotificationData
import json.JsonUtils
import kotlinx.coroutines.Job
import com.priravik.priravik.struct.TypedTripItem
import com.priravik.priravik.feature.core.BaseViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.driver.Driver
import app.map2.MapLocation
import app.map2.MapOptions
import app.map2.boundingBox
import app.map2.toLatLng
import app.trip3.CameraTarget
import app.trip3.DriverData
import app.trip3.RouteToDestinationData
import app.trip3.RouteToStartData
import app.trip3.TripMapData
import geo.PathParser
import tripdata.TripMapFocus
import app.payment.usecase.FetchPaymentMethodsUseCase
import app.routepoint.RouteMeta
import app.trips2.FavoritesRepository
import app.trips2.TariffsInteractor
import chat.usecase.GetChatShortMessages
import com.priravik.priravik.R
import com.priravik.priravik.ui.adapters.SuggestedCardItemUI
import model.PaymentMethod

/**
 * The trip screen's state: the trip it follows, loaded from the trips store and kept fresh by the
 * trips' updates, its status text, the loading flag, the count of new messages and its cancel.
 */
class TripViewModel(
    val context: Context,
    val tripStatusRepository: TripsRepository,
    /** Marks the trip's paid-waiting notice as given. */
    val addressStore: PaidWaitingNotificationUseCase,
    private val parameters: ListParameters,
    private val getCancelPenalty: GetTripCancelPenaltyUseCase,
    private val getProfileInfo: GetProfileInfoUseCase,
    private val getLogin: GetLoginUseCase,
    private val observeOffers: ObserveAuctionOffersUseCase,
    private val acceptOffer: AcceptAuctionOfferUseCase,
    private val rejectOffer: RejectAuctionOffer,
    private val dismissOffer: DismissAuctionOffer,
    /** The tariffs (the trip's tariff says which of its points need a meeting place). */
    private val tariffs: TariffsInteractor,
    private val favorites: FavoritesRepository,
    private val paymentMethods: FetchPaymentMethodsUseCase,
    /** The trips' chats' unread messages (the driver's new ones reach the trip's count at once). */
    private val chatShortMessages: GetChatShortMessages
) : BaseViewModel(), TripsListener {

    /** The id of the trip the screen follows (the loader's name for it). */
    var tripStartTime: Long = -1L
        private set

    /** The trip as last loaded; its id is -1 until the first load. */
    var trip: OrderStatus = OrderStatus(id = -1L)
        private set

    private var driverBearing: Double? = null

    private val loadingState = MutableLiveData<Boolean>()
    private val ticketCountLive = MutableLiveData<Int>()
    private val cancelDialogEvent = SingleLiveEvent<Pair<Boolean, Boolean>>()
    private val cancelLoader = MutableLiveData<Boolean>()
    private val tripUpdates = MutableStateFlow(HandleTripData(trip, trip, false, false, "", false, false, false))

    /** Each trip as it is loaded or changed, with the one before it; ones without a trip are dropped. */
    val handleTripFlow: Flow<HandleTripData> = FilteredFlow(tripUpdates)

    val statusDataset: LiveData<TripStatusDataset?> = MutableLiveData()

    val errorMessages = SingleLiveEvent<String?>()

    /** The fee for cancelling the trip, for the screen to show before the reasons. */
    val penaltyInfo = SingleLiveEvent<CancelTripPenaltyInfo>()

    /** True when the screen is to show the paid-waiting panel. */
    val navigateBackEvent = SingleLiveEvent<Boolean>()

    /** The server's answer to a receipt sent, and whether to offer the profile (where its e-mail is). */
    val receiptSent = SingleLiveEvent<Pair<MessageResponse, Boolean>>()

    /** The service dialogs the server offers for the trip (each a button on the screen). */
    val servicesDialogs = MutableLiveData<List<ServiceDialog>?>()

    /** The drivers' offers for the trip while it is auctioned, as the app's offer store keeps them. */
    val offers = MutableLiveData<List<AuctionOffer>>()

    /** The rider's last login data (the offers' countdown runs on its server clock). */
    var loginData: LoginData? = null
        private set

    /**
     * The trip's map: its route, the coming car's way to the pickup, the car (once a driver is set, from the trip's
     * details), the pulse at the pickup while a car is searched for.
     */
    val routeState = MutableStateFlow<TripMapData?>(null)

    /** Where the map's camera goes as the trip and its car move on. */
    val mapFocus = MutableSharedFlow<TripMapFocus>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /** The route settings of the trip's tariff: which of its points need a meeting place. */
    var routeMeta: RouteMeta? = null
        private set

    /** A favourite saved from the trip, with the server's word for it. */
    val favoriteSaved = SingleLiveEvent<String?>()

    /** The rider's cards the trip may be paid by (the pay-by-card suggestion). */
    val suggestPayByCard = SingleLiveEvent<SuggestPayByCardPanelData>()

    /** The trip is now paid by the card picked, with the server's word for it. */
    val paymentChanged = SingleLiveEvent<String?>()
    private var cardMethods: List<PaymentMethod> = emptyList()

    /** A ride that ends while it is followed asks for the store review after a while; moving the map drops that. */
    val askStoreReview = SingleLiveEvent<Boolean>()
    private var reviewJob: Job? = null

    /** True while the store review is asked for. */
    val feedbackLoader = MutableLiveData<Boolean>()

    private val shownTags = mutableSetOf<String>()
    private var waitTimeJob: Job? = null
    private val followJobs = mutableListOf<Job>()

    /** True the first time a notice's tag is asked for. */
    fun shouldShowTag(tag: String): Boolean = shownTags.add(tag)

    fun getLoadingState(): MutableLiveData<Boolean> = loadingState

    fun getTicketCountLive(): MutableLiveData<Int> = ticketCountLive

    fun getCancelDialogEvent(): SingleLiveEvent<Pair<Boolean, Boolean>> = cancelDialogEvent

    /** True while a cancel is being sent. */
    fun getCancelLoader(): LiveData<Boolean> = cancelLoader

    /**
     * Asks the screen for the cancel reasons (forced or not). A trip whose cancel has an aftereffect
     * first shows its fee; the reasons follow once the fee is taken (forced), or if it can't be loaded.
     */
    fun tryToShowCancelReasons(isForce: Boolean, fromPenalty: Boolean) {
        val aftereffect = trip.orderCancelAftereffect
        if (isForce || aftereffect.isNullOrBlank()) {
            cancelDialogEvent.postValue(isForce to fromPenalty)
            return
        }
        launch(LoadErrorHandler(CoroutineExceptionHandler, this)) {
            when (val result = getCancelPenalty(trip.id, aftereffect)) {
                is Result.Success -> penaltyInfo.postValue(result.data)
                else -> cancelDialogEvent.postValue(false to false)
            }
        }
    }

    /** Cancels the trip with the picked reason; the trip is loaded again once the server takes it; if the cancel fails, the reasons again. */
    fun cancelTrip(reason: KeyValue) {
        cancelLoader.value = true
        launch(ErrorResultHandler(CoroutineExceptionHandler, this)) {
            val response = tripStatusRepository.changeTripStatus(trip.id, null, reason)
            cancelLoader.postValue(false)
            if (response?.success == true) {
                (tripStatusRepository.getTrip(trip.id, true) as? OrderStatus)?.let { update(it) }
            } else {
                errorMessages.postValue(response?.message)
            }
        }
    }

    /** Sends the trip's services (options with their values); the trip is loaded again once the server takes them. */
    fun setServices(services: List<Option>) {
        launch {
            val response = tripStatusRepository.updateTripServices(trip.id, services)
            if (response?.success == true) {
                (tripStatusRepository.getTrip(trip.id, true) as? OrderStatus)?.let { update(it) }
            } else {
                errorMessages.postValue(response?.message)
            }
        }
    }

    /** The rider's meeting place at the route point [index]: the trip, with it, is sent to the server and loaded again. */
    fun setMeetPoint(index: Int, text: String) {
        val updated = trip.clone()
        updated.routeEx.getOrNull(index)?.let { updated.routeEx[index] = it.copy(comment = text) }
        launch {
            val response = tripStatusRepository.updateTripParams(trip.id, updated.toRequestParams(null))
            if (response?.success == true) forceRefresh(true) else errorMessages.postValue(response?.message)
        }
    }

    /** Tells the server the rider has paid the driver; the trip, now paid, is loaded again. */
    fun pay2DriverPaid() {
        launch {
            val response = tripStatusRepository.pay2DriverPaid(trip.id)
            if (response?.success == true) forceRefresh(true) else errorMessages.postValue(response?.message)
        }
    }

    /** Saves the trip's route as a favourite. */
    fun addToFavorites() {
        launch {
            val response = favorites.saveFavorite(trip.toUpdateRequest().createView(context))
            if (response?.success == true) {
                favorites.getFavorites(true)
                favoriteSaved.postValue(response.message)
                forceRefresh(false)
            } else {
                errorMessages.postValue(response?.message)
            }
        }
    }

    /** Offers the rider's active cards to pay the trip by. */
    fun suggestPayByCard() {
        launch {
            cardMethods = (paymentMethods.fetchPaymentMethods(trip.id, trip.tariffs, null) as? Result.Success)?.data.orEmpty()
                .filter { it.type == CARD }
            val cards = cardMethods.flatMap { method ->
                method.bankCards.filter { it.cardStatus == ACTIVE }.map { SuggestedCardItemUI(it.bindingId, method.id ?: 0, it.maskedPan, false) }
            }
            if (cards.isEmpty()) errorMessages.postValue(context.getString(R.string.trip_no_cards))
            else suggestPayByCard.postValue(SuggestPayByCardPanelData(trip.uid.orEmpty(), cards))
        }
    }

    /** The trip is paid by the card picked ([bindingId] of the payment method [paymentId]) from now on. */
    fun payByCard(bindingId: Long, paymentId: Int) {
        val method = cardMethods.firstOrNull { it.id == paymentId } ?: return
        val card = method.bankCards.firstOrNull { it.bindingId == bindingId } ?: return
        launch {
            val response = tripStatusRepository.updateTripParams(trip.id, trip.toRequestParams(method.copy(bankCards = listOf(card))))
            if (response?.success == true) {
                paymentChanged.postValue(response.message)
                forceRefresh(true)
            } else {
                errorMessages.postValue(response?.message)
            }
        }
    }

    /** The rider moved the map: the store review is not asked for. */
    fun cancelReviewJob() {
        reviewJob?.cancel()
        reviewJob = null
    }

    /** Sends the trip's receipt to the e-mail of the rider's profile. */
    fun sendReceipt(showOptions: Boolean) {
        launch {
            val email = (getProfileInfo() as? Result.Success)?.data?.email.orEmpty()
            tripStatusRepository.shareTrip(trip.id, email)?.let { receiptSent.postValue(it to showOptions) }
        }
    }

    fun setMapZoom(bearing: Double?) {
        driverBearing = bearing
    }

    /** Loads the trip (cached first) and follows the trips' updates from then on. */
    fun start(tripId: Long) {
        if (tripStartTime == tripId) return
        tripStartTime = tripId
        followJobs.forEach { it.cancel() }
        followJobs.clear()
        loadingState.value = true
        followJobs += launch(ExceptionResetHandler(CoroutineExceptionHandler, this)) {
            InitTripLoader(this@TripViewModel)(this)?.let { update(it) }
            loadingState.postValue(false)
        }
        tripStatusRepository.addTripsUpdatesObserver(this)
        // The car moves between the status changes: its place is asked for again while it comes and drives.
        followJobs += launch {
            while (true) {
                delay(CAR_REFRESH_MS)
                if (trip.id != -1L && !trip.isClosed && !trip.isEntered()) runCatching { updateMap(trip) }
            }
        }
        followJobs += launch { MappedFlow(getLogin.observeLogin()).collect { loginData = it } }
        followJobs += launch { chatShortMessages.shortMessagesFlow(tripId).collect { ProgressUpdateAction(this@TripViewModel).emitValue(it.distinctBy { m -> m.id }.size) } }
        followJobs += launch {
            observeOffers.observeOffers().collect { all ->
                ViewingTripAction(this@TripViewModel)(all.filter { it.tripId == tripId }.map {
                    AuctionOffer(it.id, it.text, null, null, null, it.expireDate, it.receiveTime, false)
                })
            }
        }
    }

    /** Loads the trip again (from the server when [force]), as after the rider edits it. */
    suspend fun forceRefresh(force: Boolean) {
        (tripStatusRepository.getTrip(trip.id, force) as? OrderStatus)?.let { update(it) }
    }

    fun onOffersReceived(offers: List<AuctionOffer>) = this.offers.postValue(offers)

    /** Takes a driver's offer; the trip, which then has the driver, is loaded again. */
    fun acceptOffer(offerId: String) {
        launch {
            if (acceptOffer.acceptOffer(trip.id, offerId) is Result.Success) {
                (tripStatusRepository.getTrip(trip.id, true) as? OrderStatus)?.let { update(it) }
            }
        }
    }

    fun declineOffer(offerId: String) {
        launch { rejectOffer.reject(trip.id, offerId) }
    }

    /** An offer whose time ran out leaves the list (the server drops it itself). */
    fun onOfferExpired(offerId: String) = dismissOffer.dismiss(offerId)

    override fun onTripsLoaded(trips: List<TypedTripItem>?) {
        val changed = trips?.firstOrNull { (it as? OrderStatus)?.id == tripStartTime } as? OrderStatus ?: return
        launch { update(changed) }
    }

    private suspend fun update(newTrip: OrderStatus) {
        val oldTrip = trip
        trip = newTrip
        routeMeta = tariffs.getTariffsByIds(newTrip.tariffs).firstOrNull()?.routeMeta
        val isFavorite = newTrip.isClosedAndNotCancelled() && runCatching { favorites.getFavoriteForTrip(newTrip) != null }.getOrDefault(false)
        val statusChanged = oldTrip.statusCode != newTrip.statusCode
        val data = HandleTripData(newTrip, oldTrip, statusChanged, false, "", false, isFavorite, false)
        if (statusChanged && oldTrip.id != -1L && newTrip.isClosedAndNotCancelled() && reviewJob == null) {
            reviewJob = launch {
                delay(REVIEW_DELAY_MS)
                askStoreReview.postValue(true)
            }
        }
        tripUpdates.value = data
        StatusUpdateAction(this)(data)
        servicesDialogs.postValue(newTrip.servicesDialogs)
        launch { updateMap(newTrip) }
        if (newTrip.isMisDoWaiting() && waitTimeJob == null) {
            waitTimeSettings()?.let { waitTimeJob = launch { updateWaitTimeNotification(newTrip, it) } }
        }
        (statusDataset as MutableLiveData).postValue(
            TripStatusDataset(
                getStatus = newTrip::buildStatusSpannable,
                isAnimateStatus = newTrip.isEntered(),
                date = newTrip.date.orEmpty(),
                plateNumberUrl = newTrip.plate?.pictureUrl.orEmpty(),
                driverPhotoPreviewUrl = "",
                driverEvp = "",
                searchDriverProgress = TripStatusDataset.SearchDriverProgress(false)
            )
        )
    }

    /** The trip's map data from its route and, while it is on, its details (the car's place, the paths). */
    private suspend fun updateMap(trip: OrderStatus) {
        val details = if (trip.isClosed) null else tripStatusRepository.getTripDetails(trip.id)
        val points = trip.routeEx.mapNotNull { p -> p?.latitude?.let { lat -> p.longitude?.let { MapLocation(lat, it) } } }
        val route = details?.calcRoad.toPath().ifEmpty { points }
        // The car shows once a driver is set.
        val car = details?.takeIf { !trip.isEntered() }?.let { d -> d.driverLat?.let { lat -> d.driverLon?.let { MapLocation(lat, it) } } }
        val tiles = loginData?.tileSourceInfo
        val initial = when {
            points.size > 1 -> MapOptions.CameraTarget.BoxTarget(points.boundingBox()!!)
            points.size == 1 -> MapOptions.CameraTarget.PointTarget(points[0], PICKUP_ZOOM)
            else -> MapOptions.CameraTarget.UnknownTarget
        }
        routeState.value = TripMapData(
            mapOptions = MapOptions(tiles?.dayStyleUrl.orEmpty(), tiles?.nightStyleUrl.orEmpty(), initial),
            routeToStart = car?.let { RouteToStartData(it, points.firstOrNull(), details?.calcRoadToStart.toPath()) },
            routeToDestination = RouteToDestinationData(points = points, route = route),
            currentDriverPosition = car?.let { c -> details?.let { d -> DriverData(c, d.categoryCode, null, d.isCategoryAllowed, 0) } },
            currentLocation = null,
            pulseAnimation = points.firstOrNull()?.takeIf { trip.isEntered() },
            driversPositions = details?.driversPositions.orEmpty().map {
                Driver(it.id ?: 0L, it.latitude, it.longitude, it.moveBearing ?: 0.0, it.minZoom, it.categoryCode.orEmpty())
            }
        )
        (points + listOfNotNull(car)).boundingBox()?.let { mapFocus.tryEmit(TripMapFocus(CameraTarget.Box(it, FOCUS_MS))) }
    }

    /** A path as the server sends it; empty when there is none or it can't be read. */
    private fun String?.toPath(): List<MapLocation> =
        runCatching { PathParser.parse(this ?: "").map { it.toLatLng() } }.getOrDefault(emptyList())

    /** The server's waiting values, the lead time in milliseconds; null when the parameter is missing or malformed. */
    private fun waitTimeSettings(): WaitTimeNotificationData? = runCatching {
        Gson().fromJson<WaitTimeNotificationData>(
            JsonUtils.parse(parameters.getParameter("ValuesForWaitingPanel")), FareTypeToken().type
        )?.let { it.copy(showNotificationBeforeArrival = it.showNotificationBeforeArrival * 60 * 1000) }
    }.getOrNull()

    private companion object {
        const val CAR_REFRESH_MS = 5_000L
        const val FOCUS_MS = 500L
        const val PICKUP_ZOOM = 15f
        const val REVIEW_DELAY_MS = 3_000L
        const val CARD = "Card"
        const val ACTIVE = "ACTIVE"
    }

    override fun onCleared() {
        tripStatusRepository.removeTripsUpdatesObserver(this)
        super.onCleared()
    }
}
