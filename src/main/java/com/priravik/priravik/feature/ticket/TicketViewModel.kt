/*
 * Backs a support-ticket screen: it builds the ticket from launch arguments, optionally attaches a
 * trip, loads the ticket's messages and footer, and sends or rates messages, exposing every result
 * as LiveData for the UI to observe. The init block first learns whether the user has trips,
 * because canAddMessage reads that flag, and then resolves the bound trip from the memory cache or
 * the repository. An existing ticket is polled through a single refresh job that
 * startRefreshMessages replaces and cancelRefresh stops. Sending and rating stop polling while
 * they run; rating always restarts it, and sending restarts it only on success. Contact actions
 * share the stored contact between onContact and callTo.
 */
package com.priravik.priravik.feature.ticket

import android.os.Bundle

import androidx.core.os.BundleCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map

import app.applinks.AppUtils
import app.decoration.SingleLiveEvent
import app.linkitems.KeyValue
import app.linkitems.Result
import app.login4.estimatedPositionMs
import app.login4.successData
import app.mapping3.toModel
import app.order.util.filterOrders
import app.ride.model.OrderStatus
import app.ticket3.TicketDetails
import app.trip.ClearTripContactsUseCase
import app.trips2.TripsRepository
import app.chat2.CallToUseCase
import app.user.GetUserUseCase
import auth.login.GetLoginUseCase
import auth.login.IsAuthorizedUseCase
import auth.login.LoginSession
import cache.MemoryCache
import contacts.Contact
import debugconfig.DebugOption
import debugconfig.EventLogger
import domain.usecase.tickets.GetTicketMessagesUseCase
import domain.usecase.tickets.GetTicketsUseCase
import domain.usecase.tickets.RateTicketMessageUseCase
import domain.usecase.tickets.SendTicketMessageUseCase
import settings.GetSettingsUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.priravik.domain.model.tickets.TicketMessageList
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.BoundTripInfo
import com.priravik.priravik.struct.ShortJointTrip
import com.priravik.priravik.struct.TypedTripItem
import com.priravik.priravik.utils.RideTextHelper
import com.priravik.tools.StringExtension

import java.util.concurrent.TimeUnit

/**
 * Reads these Bundle keys: ticket_extra, new_ticket, from_trip_extra, bound_ride_id_extra and the
 * two ticket-type extras; a new ticket ignores ticket_extra.
 */
class TicketViewModel(
    memoryCache: MemoryCache,
    private val getLoginUseCase: GetLoginUseCase,
    private val legacyLoginDataHolder: LoginSession,
    private val tripsInteractor: TripsRepository,
    private val debugManager: EventLogger,
    private val getUserUseCase: GetUserUseCase,
    private val isAuthorizedUseCase: IsAuthorizedUseCase,
    private val callToUseCase: CallToUseCase,
    private val getTicketsUseCase: GetTicketsUseCase,
    private val sendTicketMessageUseCase: SendTicketMessageUseCase,
    private val rateTicketMessageUseCase: RateTicketMessageUseCase,
    private val getTicketMessagesUseCase: GetTicketMessagesUseCase,
    private val getSettingsUseCase: GetSettingsUseCase,
    private val addContactAttemptUseCase: ClearTripContactsUseCase,
    args: Bundle
) : BaseViewModel() {

    /**
     * Fired only when a send does not return a success result.
     */
    private val refreshEvent = SingleLiveEvent<Unit>()
    val refreshEvents: LiveData<Unit> = refreshEvent

    /**
     * Posted at most once, from init, for a new ticket that may take a trip but has none bound.
     */
    private val loadingEvent = MutableLiveData<Unit>()
    val loadingEvents: LiveData<Unit> = loadingEvent

    /**
     * Pairs the bound trip, which becomes null after showTakeRideObserved, with the canAddMessage
     * value at the time of posting.
     */
    private val boundTripState = MutableLiveData<Pair<BoundTripInfo?, Boolean>>()
    val tripState: LiveData<Pair<BoundTripInfo?, Boolean>> = boundTripState

    /**
     * Starts true in init and is set false after every message load, successful or not, so it
     * stays true until the first load finishes.
     */
    private val messageSendState = MutableLiveData<Boolean>()
    val sendingState: LiveData<Boolean> = messageSendState

    // Call and chat buttons are only offered for tickets of note type "6"
    val callButtonState: LiveData<Pair<Boolean, Boolean>> = tripState.map { data ->
        val trip = data.first
        // Null flags count as false. ticketData is read only when tripState emits, so a later
        // change of ticket type does not recompute this value by itself.
        val call = trip?.allowCallToDriver == true
        val chat = trip?.allowChatToDriver == true
        val isClaimType = ticketData.value?.noteTypeId.toString() == "6"
        if (trip != null && isClaimType && (call || chat)) {
            call to chat
        } else {
            false to false
        }
    }

    private val closeEvent = SingleLiveEvent<Unit>()
    val closeEvents: LiveData<Unit> = closeEvent

    private val ticketData = MutableLiveData<TicketData>()

    val title: LiveData<String?> = ticketData
        .map {
            // This is re-evaluated on every ticketData emission. After a successful send,
            // isNewTicket is false and the copy set then carries the new id, so the title switches
            // from the note type to the id.
            if (isNewTicket) {
                it.noteType
            } else {
                it.id.toString()
            }
        }

    private val _contact = SingleLiveEvent<Pair<Boolean, String?>>()
    val contact: LiveData<Pair<Boolean, String?>> = _contact

    private val link = SingleLiveEvent<Pair<Boolean, String?>>()
    val linkResult: LiveData<Pair<Boolean, String?>> = link

    private val ticketFooter = MutableLiveData<TicketFooterData?>()
    val footer: LiveData<TicketFooterData?> = ticketFooter

    private val messages = MutableLiveData<TicketMessagesData?>()
    val messagesState: LiveData<TicketMessagesData?> = messages

    /**
     * distinctUntilChanged drops repeated equal values, so a second send started while one is
     * running sets true again without a new emission.
     */
    private val sendingMessageState = MutableLiveData(false)
    val sendingMessage: LiveData<Boolean> =
        sendingMessageState.distinctUntilChanged()

    /**
     * Filled by the init coroutine from hasTrips; until then canAddMessage returns false.
     */
    private var isTripActive = false

    /**
     * Holds the contact chosen in onContact until callTo consumes and clears it.
     */
    private var contactDetailsId: Contact? = null

    private val tripCallTo = SingleLiveEvent<String>()
    val tripCallToResult: LiveData<String> = tripCallTo

    private val phoneNumber = SingleLiveEvent<String>()
    val phoneNumberResult: LiveData<String> = phoneNumber

    private val openUrl = SingleLiveEvent<String>()
    val openUrlResult: LiveData<String> = openUrl

    /**
     * Both flags are var because a successful send clears them, which changes the title and what
     * canAddMessage returns. Missing keys mean not opened from a trip and a new ticket.
     */
    private var isFromTrip = args.getBoolean("from_trip_extra", false)
    private var isNewTicket = args.getBoolean("new_ticket", true)

    /**
     * Used to build TicketData when the ticket is new or no parcelable was passed.
     */
    private val type = KeyValue(args.getString("TICKET_TYPE_KEY_EXTRA"), args.getString("TICKET_TYPE_VALUE_EXTRA"))

    /**
     * At most one polling job runs, since startRefreshMessages always cancels the previous one
     * first.
     */
    private var refreshJob: Job? = null

    private fun cancelRefresh() {
        refreshJob?.cancel()
        refreshJob = null
    }

    init {
        messageSendState.value = true
        // An existing ticket uses the parcelable; if it is absent or the ticket is new, TicketData
        // is built from the type pair.
        ticketData.value = BundleCompat.getParcelable(args, "ticket_extra", TicketData::class.java)
            ?.takeIf { !isNewTicket }
            ?: TicketData.fromSource(type)
        launch {
            // Must run before any canAddMessage call below, since that function reads
            // isTripActive.
            isTripActive = tripsInteractor.hasTrips()

            // containsKey is needed because getLong returns 0 for a missing key, which would look
            // like a real ride id.
            val boundRideId = if (args.containsKey("bound_ride_id_extra")) {
                args.getLong("bound_ride_id_extra")
            } else {
                null
            }
            val trip = if (boundRideId != null) {
                // The cache is checked first, and an id of -1 never matches there; a miss falls
                // back to a repository fetch on the IO dispatcher.
                val trips = (memoryCache.get("Trips") as List<TypedTripItem>?).filterOrders() ?: emptyList()
                val matchedTrip = trips.firstOrNull { it.id == boundRideId && boundRideId != -1L }

                matchedTrip?.let { mapTrip(it) }
                    ?: withContext(Dispatchers.IO) { mapTrip(tripsInteractor.getTrip(boundRideId)) }
            } else {
                null
            }
            if (trip != null) {
                boundTripState.postValue(trip to canAddMessage())
            }
            // A new ticket loads once; an existing ticket is polled.
            if (isNewTicket) {
                if (canAddMessage()) {
                    // loadingEvent fires only when a trip could be attached but none is bound, for
                    // example with no bound_ride_id_extra or a trip whose id is -1.
                    if (trip == null || trip.id == -1L) {
                        loadingEvent.postValue(Unit)
                    }
                }
                loadTicketMessages()
            } else {
                startRefreshMessages()
            }
        }
    }

    private fun startRefreshMessages() {
        cancelRefresh()
        refreshJob = launch(Dispatchers.IO) {
            while (isActive) {
                loadTicketMessages()
                // The debug option overrides the period, otherwise a load starts every 10 seconds.
                // loadTicketMessages launches its own coroutine, so the loop does not wait for a
                // load to finish before sleeping.
                val timeSleep =
                    debugManager.readOption<Long>(DebugOption.RefreshPeriodSecondsOption) ?: 10L
                delay(TimeUnit.SECONDS.toMillis(timeSleep))
            }
        }
    }

    /**
     * Only the two known trip types map; a null or any other item yields null, which callers treat
     * as no bound trip.
     */
    private fun mapTrip(trip: TypedTripItem?): BoundTripInfo? = when (trip) {
        is OrderStatus -> trip.mapTrip()
        is ShortJointTrip -> trip.mapTrip()
        else -> null
    }

    private fun OrderStatus.mapTrip(): BoundTripInfo = BoundTripInfo(
        id = id,
        status = StringExtension.fromHtml(getStatusShortText() ?: ""),
        route = AppUtils.buildRouteString(routeEx.mapNotNull {
            // Each route point is formatted against the current user's location placeId, and
            // points that are null or format to null are dropped.
            it?.toModel()?.getFormattedAddress(getUserUseCase.getUser().location?.placeId)
        }),
        date = date,
        allowChatToDriver = isFeatureTimestampSecond(),
        allowCallToDriver = isFeatureTimestampFirst(),
    )

    private fun ShortJointTrip.mapTrip(): BoundTripInfo = BoundTripInfo(
        id = endTime,
        status = StringExtension.fromHtml(statusShort ?: ""),
        route = AppUtils.buildRouteString(points?.mapNotNull { it.title }),
        date = date,
        allowChatToDriver = extraInfo?.getAllowChatToDriver(),
        allowCallToDriver = extraInfo?.getAllowCallToDriver(),
    )

    fun format(ticket: TicketDetails?): String? {
        if (ticket == null) return null
        // Deadline is the ticket deadline in seconds turned into milliseconds minus
        // estimatedPositionMs; e.g. 1000 s and 400000 ms give 1000000 - 400000 = 600000 ms. A null
        // or zero estimatedPositionMs gives 0, and a null deadline counts as 0 seconds.
        val deadline = legacyLoginDataHolder.authData?.estimatedPositionMs
            ?.takeIf { it != 0L }
            ?.let { ((ticket.deadlineTimeStamp ?: 0L) * 1000 - it) }
            ?: 0L
        val settings = getSettingsUseCase.getSettings()
        // A missing status or time limit defaults to an empty string or 0.
        return RideTextHelper.getDriverArrivalStatus(ticket.status ?: "", deadline, settings?.arrivalDriverTimeLimit ?: 0)
    }

    private val contactAttemptRideId = MutableLiveData<Long>()
    val contactAttemptRideIdResult: LiveData<Long> = contactAttemptRideId

    private val showTakeRideDialog = SingleLiveEvent<Pair<Long, Boolean>>()
    val showTakeRideDialogResult: LiveData<Pair<Long, Boolean>> = showTakeRideDialog

    fun close() {
        closeEvent.value = Unit
    }

    fun onContactAttempt() {
        // Does nothing without a bound trip; otherwise it records the attempt and asks the UI for
        // the take-ride dialog with the flag false.
        val rideId = boundTripState.value?.first?.id ?: -1L
        if (rideId == -1L) return
        addContactAttemptUseCase(rideId)
        showTakeRideDialog.value = rideId to false
    }

    fun onContact(contact: Contact, tryContactDriver: Boolean) {
        val rideId = boundTripState.value?.first?.id ?: -1L
        // Unlike onContactAttempt, this records the attempt even with no bound trip, passing -1.
        if (tryContactDriver) {
            addContactAttemptUseCase(rideId)
        }
        // Only the first item is used; a contact with no items is neither stored nor called.
        val detail = contact.items.firstOrNull() ?: return
        contactDetailsId = contact
        // A phone number goes straight to the UI; otherwise callTo uses the contact stored just
        // above.
        if (detail.phone.isNotBlank()) {
            phoneNumber.value = detail.phone
        } else {
            callTo()
        }
    }

    fun onCancelRide() {
        val rideId = boundTripState.value?.first?.id ?: -1L
        // Same guard as onContactAttempt, but the result goes to contactAttemptRideIdResult
        // instead of the dialog event.
        if (rideId == -1L) return
        addContactAttemptUseCase(rideId)
        contactAttemptRideId.value = rideId
    }

    /**
     * True only when the screen was not opened from a trip and the user has trips.
     */
    private fun canAddMessage() = !isFromTrip && isTripActive

    fun loadBoundTrip(tripId: Long) {
        // -1 means no trip; a fetch that maps to null leaves the current state unchanged.
        if (tripId != -1L) {
            launch(Dispatchers.IO) {
                mapTrip(tripsInteractor.getTrip(tripId))?.let { boundTripState.postValue(it to canAddMessage()) }
            }
        }
    }

    private fun loadTicketMessages() {
        launch(Dispatchers.IO) {
            val data = mutableListOf<TicketDetails>()
            var ticketMessages: TicketMessageList? = null
            try {
                // Unauthorized users and tickets without a usable id skip both requests and get an
                // empty message list and a footer built from nulls.
                if (isAuthorizedUseCase.isAuthorized()) {
                    val ticketData = ticketData.value
                    val id = ticketData?.id
                    if (ticketData != null && id != null && id != -1L) {
                        (getTicketsUseCase.getTickets() as? Result.Success)?.data
                            ?.firstOrNull { it.id == id }
                            ?.takeIf { this@TicketViewModel.ticketData.value?.status != it.status }
                            ?.let {
                                // Reposted only when the server status differs, so an unchanged
                                // poll does not re-emit ticketData or the title derived from it.
                                this@TicketViewModel.ticketData.postValue(TicketData.fromTicket(it))
                            }

                        // A non-success result leaves ticketMessages null and the message list
                        // empty.
                        ticketMessages = (getTicketMessagesUseCase.getTicketMessages(id) as? Result.Success)?.data
                        data += ticketMessages?.messages.orEmpty()
                    }
                }
                messageSendState.postValue(false)
                // When rating is allowed the footer text moves from the footer to rateTicketText,
                // so at most one of the two carries it.
                val isClaim = ticketMessages?.flags?.canRating ?: false
                ticketFooter.postValue(
                    TicketFooterData(
                        title = ticketMessages?.footer?.title,
                        text = ticketMessages?.footer?.text?.takeIf { !isClaim },
                        canPostInClosedTicket = ticketMessages?.flags?.canComment ?: false,
                        allowBoundTrip = canAddMessage(),
                        isTicketClosed = ticketData.value?.isClosed ?: false
                    )
                )
                messages.postValue(
                    TicketMessagesData(
                        messages = data,
                        rateTicket = isClaim,
                        rateTicketText = ticketMessages?.footer?.text?.takeIf { isClaim }
                    )
                )
            } catch (e: Exception) {
                // On any exception the screen still gets an empty list and a footer that allows
                // neither posting nor binding a trip.
                reportError(e)
                messageSendState.postValue(false)
                messages.postValue(TicketMessagesData(emptyList(), false, null))
                ticketFooter.postValue(
                    TicketFooterData(
                        title = null,
                        text = null,
                        canPostInClosedTicket = false,
                        allowBoundTrip = false,
                        isTicketClosed = ticketData.value?.isClosed ?: false
                    )
                )
            }
        }
    }

    fun rateTicket(rating: String) {
        // Polling stops while the rating request runs and restarts afterwards whatever the result.
        cancelRefresh()
        launch(Dispatchers.IO) {
            val ticketData = ticketData.value
            val id = ticketData?.id
            // A positive baseId wins; otherwise the place id comes from the first login emission
            // and may be null.
            val placeId = (
                ticketData?.baseId?.takeIf { it > 0 }
                    ?: getLoginUseCase.observeLogin().first()?.successData?.authorizePlace?.id
                )

            rateTicketMessageUseCase.rateTicketMessage(id, placeId, rating).let {
                val success = it is Result.Success
                val errorMessage = (it as? Result.Failure)?.exception?.message
                // Posts true with a null message on success, or false with the exception message
                // when the result is a Failure.
                link.postValue(success to errorMessage)
            }
            startRefreshMessages()
        }
    }

    fun sendMessage(message: String) {
        // Set with value before launching so the UI shows sending at once; setting value requires
        // the main thread.
        sendingMessageState.value = true
        cancelRefresh()
        launch {
            // -1 is sent as null for both the ticket id and the ride id, so a new ticket or a
            // missing trip carries no id.
            val result = sendTicketMessageUseCase.sendTicketMessage(
                ticketId = ticketData.value?.id?.takeIf { it != -1L },
                ticketType = ticketData.value?.noteTypeId,
                text = message,
                rideId = tripState.value?.first?.id?.takeIf { it != -1L }
            )
            if (result is Result.Success) {
                // Clearing both flags makes the ticket act as an existing one: the title shows the
                // id and canAddMessage depends only on isTripActive.
                isNewTicket = false
                isFromTrip = false
                // Set at once (this runs on the main thread): the refresh started below reads the new id.
                result.data?.let { id ->
                    ticketData.value?.copy(id = id)?.let { ticketData.value = it }
                }
                val errorMessage = (result as? Result.Failure)?.exception?.message
                // Tells the UI the message was sent.
                _contact.postValue(true to errorMessage)
                startRefreshMessages()
            } else {
                // Polling is not restarted here; it stays stopped until a later send succeeds or a
                // rating finishes.
                refreshEvent.postValue(Unit)
            }
            sendingMessageState.postValue(false)
        }
    }

    fun callTo() {
        launch {
            // Both values are needed; if either is missing, the stored contact is kept and nothing
            // happens.
            val firstDetail = contactDetailsId?.items?.firstOrNull() ?: return@launch
            val phoneNumber = contactDetailsId?.type ?: return@launch
            // Cleared before the call so each stored contact is used once.
            contactDetailsId = null
            val tripId = tripState.value?.first?.id ?: -1L

            callToUseCase(tripId, phoneNumber, firstDetail.type).also {
                tripCallTo.postValue(it)
            }
            // A non-blank link is opened after the call result is posted.
            firstDetail.link
                .takeIf { !it.isBlank() }
                ?.let { openUrl.postValue(it) }
        }
    }

    fun showTakeRideObserved() {
        // Drops the bound trip while keeping the flag, which also turns both call and chat buttons
        // off.
        boundTripState.value = null to canAddMessage()
    }
}
