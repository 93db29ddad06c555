/*
 * Drives the feedback screen by turning user actions and deep-link intents into LiveData values
 * that the screen observes. These values include the ticket list, a chosen ticket type paired with
 * the trip it applies to, a ticket to open and a phone number to call. Ticket-type lookups go
 * through GetTicketTypesUseCase, and observeTickets polls the trip's tickets in a repeating
 * coroutine. Two pieces of state are shared between calls: boundTripId, set by
 * onBoundTripIdChanged and read by the contact, call and ticket-type methods, and selectedContact,
 * set by onContactSelected and consumed once by callTo. Most work runs in launched coroutines, so
 * results arrive through postValue rather than as return values.
 */
package com.priravik.priravik.feature.feedback

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics.SupportEvents
import app.chat2.CallToUseCase
import app.decoration.SingleLiveEvent
import app.linkitems.KeyValue
import app.linkitems.Result
import app.settings2.BooleanParameters
import app.strings.StringManager
import app.ticket3.Ticket
import app.trip.ClearTripContactsUseCase
import app.trip.HasTripContactsUseCase
import app.trips2.TripsRepository
import auth.login.IsAuthorizedUseCase
import auth.login.LoginSession
import com.priravik.priravik.feature.core.BaseViewModel
import debugconfig.DebugOption
import debugconfig.EventLogger
import domain.usecase.tickets.GetTicketTypesUseCase
import domain.usecase.tickets.GetTicketsForTripUseCase
import domain.usecase.tickets.GetTicketsUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import resources.StringRes
import contacts.Contact
import java.util.concurrent.TimeUnit

/**
 * tripId is the screen's own trip. It is the default target for new tickets and the trip whose
 * tickets observeTickets polls.
 */
class FeedbackViewModel(
    private val tripsInteractor: TripsRepository,
    private val legacyLoginDataHolder: LoginSession,
    private val feedbackAnalytics: SupportEvents,
    private val debugManager: EventLogger,
    private val stringManager: StringManager,
    private val isAuthorizedUseCase: IsAuthorizedUseCase,
    private val getTicketTypesUseCase: GetTicketTypesUseCase,
    private val getTicketsUseCase: GetTicketsUseCase,
    private val getTicketsForTripUseCase: GetTicketsForTripUseCase,
    private val hasContactAttemptedUseCase: HasTripContactsUseCase,
    private val addContactAttemptUseCase: ClearTripContactsUseCase,
    private val callToUseCase: CallToUseCase,
    private val getBooleanSystemParameterProvider: BooleanParameters,
    private val tripId: Long
) : BaseViewModel() {

    private val _resetEvent = SingleLiveEvent<Unit>()
    val resetEvent: LiveData<Unit> get() = _resetEvent

    /**
     * Kept so that observeTickets and cancelTicketsJob can stop the previous polling loop before
     * another one starts.
     */
    private var ticketsJob: Job? = null
    /**
     * Becomes true once the init coroutine finds a non-empty cached trip list. Until that
     * coroutine finishes it stays false, so an early onTicketTypeSelected for type "6" takes the
     * analytics path.
     */
    private var hasTickets = false
    private var selectedContact: Contact? = null

    init {
        launch {
            hasTickets = tripsInteractor.getCachedTrips().orEmpty().isNotEmpty()
        }
    }

    // MutableLiveData
    private val _tickets = MutableLiveData<List<Ticket>>()
    private val _fetchTicketTypes = MutableLiveData<Unit>()
    private val _ticket = MutableLiveData<Ticket?>()
    private val _ticketMethod = MutableLiveData<Pair<KeyValue, Long>>()
    private val _bindTripId = MutableLiveData<Pair<Long, Boolean>>()
    private val _openContactChoice = MutableLiveData<String>()
    private val _createTicketType = MutableLiveData<String>()
    private val _openTicket = MutableLiveData<Long>()
    private val _addTicketEvent = MutableLiveData<Unit>()
    private val _mascotUrl = MutableLiveData<Pair<String?, Boolean>>()

    // LiveData
    val tickets: LiveData<List<Ticket>> get() = _tickets
    val fetchTicketTypes: LiveData<Unit> get() = _fetchTicketTypes
    val ticket: LiveData<Ticket?> get() = _ticket
    val ticketMethod: LiveData<Pair<KeyValue, Long>> get() = _ticketMethod
    val bindTripId: LiveData<Pair<Long, Boolean>> get() = _bindTripId
    val openContactChoice: LiveData<String> get() = _openContactChoice
    val createTicketType: LiveData<String> get() = _createTicketType
    val openTicket: LiveData<Long> get() = _openTicket
    val addTicketEvent: LiveData<Unit> get() = _addTicketEvent
    val mascotUrlLiveData: LiveData<Pair<String?, Boolean>> get() = _mascotUrl

    /**
     * Any earlier loop is cancelled first, so two pollers never post to _tickets at the same time.
     */
    fun observeTickets() {
        cancelTicketsJob()

        ticketsJob = launch(Dispatchers.IO) {
            // cancel() below only marks the job as cancelled. isActive then turns false at the
            // next check, which ends the loop.
            while (isActive) {
                val ticketsList = when (val result = getTicketsForTripUseCase.getTicketsForTrip(tripId)) {
                    is Result.Success -> result.data
                    else -> null
                }

                // A failed fetch posts an empty list and a reset, then stops polling. continue
                // skips the delay so the loop exits at once.
                if (ticketsList == null) {
                    this.cancel()
                    _tickets.postValue(emptyList())
                    _resetEvent.postValue(Unit)
                    continue
                }

                _tickets.postValue(ticketsList)
                // An empty list also stops polling. Otherwise the period comes from the debug
                // option, defaulting to 10 seconds, which becomes 10000 ms.
                if (ticketsList.isEmpty()) {
                    this.cancel()
                } else {
                    val delaySeconds = debugManager.readOption(DebugOption.RefreshPeriodSecondsOption) ?: 10L
                    val delayMilliseconds = TimeUnit.SECONDS.toMillis(delaySeconds)
                    delay(delayMilliseconds)
                }
            }
        }
    }

    /**
     * With no bound trip, type "6" opens for the screen's trip. With a bound trip, the id is
     * stored for later calls. If an attempt is already recorded for it, type "6" opens against the
     * bound trip; otherwise the screen receives the bound id plus whether the screen's own trip
     * has no recorded attempt.
     */
    fun onBoundTripIdChanged(boundTripId: Long?) {
        if (boundTripId == null) {
            openTicketType("6")
        } else {
            this.boundTripId = boundTripId
            if (hasContactAttemptedUseCase(boundTripId)) {
                openTicketType("6", useBoundTrip = true)
            } else {
                val isFirstTrip = !hasContactAttemptedUseCase(tripId)
                _bindTripId.value = boundTripId to isFirstTrip
            }
        }
    }

    /**
     * Stays -1 until onBoundTripIdChanged receives a non-null id, and methods that read it before
     * then pass -1 on.
     */
    private var boundTripId: Long = -1

    /**
     * The attempt is recorded before the items check, so it is recorded even when the contact has
     * no items. Only the first item decides the outcome: one with a ticket type opens that type's
     * choice, and any other goes to callTo.
     */
    fun onContactSelected(contact: Contact, tryContactDriver: Boolean) {
        if (tryContactDriver) {
            addContactAttemptUseCase(boundTripId)
        }
        val item = contact.items.firstOrNull() ?: return
        selectedContact = contact
        if (item.hasTicketType) {
            _openContactChoice.value = item.ticketTypeId
        } else {
            callTo()
        }
    }

    /**
     * Records the attempt, then asks the screen to open the bound trip's id.
     */
    fun markContactAttempted() {
        addContactAttemptUseCase(boundTripId)
        _openTicket.value = boundTripId
    }

    /**
     * Looks up type "6" and pairs it with the bound trip. If the fetch fails or the type is
     * absent, nothing is posted.
     */
    fun onTicketMethodClick() {
        launch {
            val ticketType = (getTicketTypesUseCase.getTicketTypes() as? Result.Success)?.data
                ?.firstOrNull { it.key == "6" }
                ?.let {
                    KeyValue(it.key, it.value) to boundTripId
                }
            if (ticketType != null) {
                _ticketMethod.postValue(ticketType)
            }
        }
    }

    /**
     * Type "6" with cached trips present asks the screen to add a ticket instead. Every other case
     * logs analytics, using an empty key in place of a null one, and posts the type for the
     * screen's own trip.
     */
    fun onTicketTypeSelected(type: KeyValue) {
        launch(Dispatchers.IO) {
            if (type.key == "6" && hasTickets) {
                _addTicketEvent.postValue(Unit)
            } else {
                feedbackAnalytics.onAddSupport(type.key ?: "")
                _ticketMethod.postValue(type to tripId)
            }
        }
    }

    /**
     * A null id, such as one from a non-numeric deep-link id, resets the screen. Otherwise the
     * ticket is searched for among all tickets, and null is posted when it is missing or the fetch
     * fails.
     */
    fun openTicket(ticketId: Long?) {
        if (ticketId != null) {
            launch(Dispatchers.IO) {
                val ticketsList = (getTicketsUseCase.getTickets() as? Result.Success)?.data ?: emptyList()
                _ticket.postValue(ticketsList.find { it.id == ticketId })
            }
        } else {
            _resetEvent.postValue(Unit)
        }
    }

    fun openTicketType(typeId: String, useBoundTrip: Boolean = false, tripId: Long? = null) {
        launch(Dispatchers.IO) {
            // The elvis operator binds tighter than if, so useBoundTrip wins first, then an
            // explicit tripId, then the constructor's. For example, a call with only typeId
            // targets the screen's own trip.
            val useBoundTripId = if (useBoundTrip) boundTripId else tripId ?: this@FeedbackViewModel.tripId
            val ticketType = (getTicketTypesUseCase.getTicketTypes() as? Result.Success)?.data
                ?.find { it.key == typeId }
                ?.let {
                    KeyValue(it.key, it.value) to useBoundTripId
                }
            if (ticketType != null) {
                _ticketMethod.postValue(ticketType)
            } else {
                // An unknown type is still posted, with a null value, so a deep link naming a type
                // missing from the list still opens.
                _ticketMethod.postValue(KeyValue(typeId, null) to useBoundTripId)
            }
        }
    }

    /**
     * Returns without touching the intent when the user is not authorized. Query parameters are
     * read in order of precedence: createticket wins, then a non-blank id, and a link with neither
     * starts addTicket.
     */
    suspend fun processIntent(intent: Intent?) {
        if (!isAuthorizedUseCase.isAuthorized()) {
            return
        }
        val data = intent?.data
        if (data != null) {
            val createTicketType = data.getQueryParameter("createticket")
            // A missing or non-numeric order gives null, so openTicketType falls back to the
            // screen's trip.
            val boundTripId = data.getQueryParameter("order")?.toLongOrNull()
            val ticketId = data.getQueryParameter("id")

            when {
                createTicketType != null -> openTicketType(createTicketType, tripId = boundTripId)
                !ticketId.isNullOrBlank() -> openTicket(ticketId.toLongOrNull())
                else -> addTicket()
            }
        }
        // Clearing the data means a later call with the same intent finds nothing to handle.
        intent?.data = null
    }

    fun cancelTicketsJob() {
        ticketsJob?.cancel()
        ticketsJob = null
    }

    /**
     * A blank URL becomes null, and the posted pair also carries the authorization state.
     */
    suspend fun updateMascot() {
        val mascot = legacyLoginDataHolder.authData
            ?.imageResources
            ?.feedbackEmptyUrl
            ?.takeIf { it.isNotBlank() }
        val isAuthorized = isAuthorizedUseCase.isAuthorized()
        _mascotUrl.postValue(mascot to isAuthorized)
    }

    fun addTicket() {
        // The parameter defaults to true. In that case types are fetched, and the panel is
        // requested only when the fetch succeeds. Otherwise a type with a null key and the default
        // name goes straight to onTicketTypeSelected.
        val needOpenTypesPanel =
            getBooleanSystemParameterProvider.getBoolean("NEED_OPEN_FEEDBACK_TYPES_PANEL_BEFORE_CREATE_TICKET", true)
        if (needOpenTypesPanel) {
            launch {
                if (getTicketTypesUseCase.getTicketTypes() is Result.Success) {
                    _fetchTicketTypes.postValue(Unit)
                }
            }
        } else {
            onTicketTypeSelected(KeyValue(null, stringManager.getString(StringRes.default_ticket_type_name)))
        }
    }

    private val _callToData = MutableLiveData<String>()
    val callToData: LiveData<String> get() = _callToData

    /**
     * selectedContact is cleared before the use case runs, so a repeated call finds nothing and
     * returns. A blank number is not posted, and a non-blank link on the first item is posted
     * percent-encoded by Uri.encode.
     */
    fun callTo() {
        launch {
            val contact = selectedContact ?: return@launch
            val item = contact.items.firstOrNull() ?: return@launch
            val phone = contact.type ?: return@launch
            selectedContact = null
            val phoneNumber = callToUseCase(boundTripId, phone, item.type)
            if (phoneNumber.isNotBlank()) {
                _callToData.postValue(phoneNumber)
            }
            item.link?.let {
                if (it.isNotBlank()) {
                    _createTicketType.postValue(Uri.encode(it))
                }
            }
        }
    }
}
