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
import kotlinx.coroutines.launch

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
    private val dismissOffer: DismissAuctionOffer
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

    private val shownTags = mutableSetOf<String>()
    private var waitTimeJob: Job? = null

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

    /** Cancels the trip with the picked reason; the trip is loaded again once the server takes it. */
    fun cancelTrip(reason: KeyValue) {
        cancelLoader.value = true
        launch {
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

    /** Tells the server the rider has paid the driver; the trip, now paid, is loaded again. */
    fun pay2DriverPaid() {
        launch {
            val response = tripStatusRepository.pay2DriverPaid(trip.id)
            if (response?.success == true) forceRefresh(true) else errorMessages.postValue(response?.message)
        }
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
        loadingState.value = true
        launch(ExceptionResetHandler(CoroutineExceptionHandler, this)) {
            InitTripLoader(this@TripViewModel)(this)?.let { update(it) }
            loadingState.postValue(false)
        }
        tripStatusRepository.addTripsUpdatesObserver(this)
        launch { MappedFlow(getLogin.observeLogin()).collect { loginData = it } }
        launch {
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
        val data = HandleTripData(newTrip, oldTrip, oldTrip.statusCode != newTrip.statusCode, false, "", false, false, false)
        tripUpdates.value = data
        StatusUpdateAction(this)(data)
        servicesDialogs.postValue(newTrip.servicesDialogs)
        if (newTrip.isMisDoWaiting() && waitTimeJob == null) {
            waitTimeSettings()?.let { waitTimeJob = launch { updateWaitTimeNotification(newTrip, it) } }
        }
        (statusDataset as MutableLiveData).postValue(
            TripStatusDataset(
                getStatus = newTrip::buildStatusSpannable,
                isAnimateStatus = false,
                date = newTrip.date.orEmpty(),
                plateNumberUrl = newTrip.plate?.pictureUrl.orEmpty(),
                driverPhotoPreviewUrl = "",
                driverEvp = "",
                searchDriverProgress = TripStatusDataset.SearchDriverProgress(false)
            )
        )
    }

    /** The server's waiting values, the lead time in milliseconds; null when the parameter is missing or malformed. */
    private fun waitTimeSettings(): WaitTimeNotificationData? = runCatching {
        Gson().fromJson<WaitTimeNotificationData>(
            JsonUtils.parse(parameters.getParameter("ValuesForWaitingPanel")), FareTypeToken().type
        )?.let { it.copy(showNotificationBeforeArrival = it.showNotificationBeforeArrival * 60 * 1000) }
    }.getOrNull()

    override fun onCleared() {
        tripStatusRepository.removeTripsUpdatesObserver(this)
        super.onCleared()
    }
}
