/*
 * Presents one shared trip to a view and carries out the user's actions on it: booking seats,
 * cancelling, contacting the driver, opening tickets or feedback, and filling in required name
 * fields. The current trip is held in the volatile tripInfo, which load fills through
 * loadTripFromIntent and updateJointTripInfo replaces with fresh server data. Most getters read
 * tripInfo directly and fall back to false, zero, null or empty text while no trip is held. Most
 * actions run through launchWhenViewReady on the presenter's scope, usually showing a loader,
 * calling the trips service, and then either showing an error or navigating to the main screen.
 * start cancels any earlier update job before it launches a new one, and stop and destroy cancel
 * it.
 */
package com.priravik.priravik.feature.joint_trip

import android.content.Context
import android.content.Intent
import app.chat2.CallToUseCase
import coil.ImageLoader
import coil.request.ImageRequest
import coil.target.Target
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.feature.feedback.FeedBackActivity
import com.priravik.priravik.feature.ticket.TicketActivity
import com.priravik.priravik.feature.ticket.TicketData
import com.priravik.priravik.struct.InputFieldState
import com.priravik.priravik.struct.JointTripInfo
import com.priravik.priravik.struct.RequiredProfileField
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.JointTripPoint
import com.priravik.tools.StringExtension
import app.trip.ClearTripContactsUseCase
import app.trip.HasTripContactsUseCase
import debugconfig.EventLogger
import geo.GeoLocation
import geo.isZeroLocation
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.logging3.logSevereError
import app.map2.MapLocation
import app.map2.toLatLng
import app.linkitems.KeyValue
import app.linkitems.Result
import com.priravik.priravik.struct.RequiredProfileField.RequiredProfileFieldType
import onboarding.IsOnboardingShownUseCase
import app.profile4.ChangeFullNameUseCase
import app.profile4.SaveProfileInfoUseCase
import res.R
import app.trips2.NavigateData
import app.trips2.Navigator
import app.trips2.TripsRepository
import app.trips2.TripsService
import domain.usecase.tickets.GetTicketTypesUseCase
import domain.usecase.tickets.GetTicketsForTripUseCase

/**
 * The interactors and debugManager are internal rather than private, so other code in the same
 * module can reach them.
 */
class JointTripInfoPresenterImpl(
    private val context: Context,
    private val imageLoader: ImageLoader,
    private val tripsInteractor: TripsRepository,
    internal val jointTripInteractor: TripsService,
    internal val navigateInteractor: Navigator,
    private val changeProfileFioActionUseCase: ChangeFullNameUseCase,
    private val saveProfileInfoUseCase: SaveProfileInfoUseCase,
    private val callToUseCase: CallToUseCase,
    private val getTicketTypesUseCase: GetTicketTypesUseCase,
    private val getTicketsForTripUseCase: GetTicketsForTripUseCase,
    private val isOnboardingShownUseCase: IsOnboardingShownUseCase,
    private val hasContactAttemptedUseCase: HasTripContactsUseCase,
    private val addContactAttemptUseCase: ClearTripContactsUseCase,
    internal val debugManager: EventLogger
) : Presenter<JointTripInfoView>(), JointTripInfoPresenter {

    /**
     * Volatile so that reads from view callbacks see a trip written by coroutines on
     * Dispatchers.Default; only the reference is published, and updates are not atomic. The setter
     * is private, so code outside the class writes it through setTripInfo.
     */
    @Volatile
    internal var tripInfo: JointTripInfo? = null
        private set

    /**
     * Holds the job launched by start; it is null when no update job is running.
     */
    @Volatile
    private var updateJob: Job? = null

    override fun handleNewIntent(intent: Intent?) {
        // Defers loading until a view is attached, so an intent that arrives while the view is
        // away is still loaded later.
        launchWhenViewReady(scope) { view ->
            load(view, intent)
        }
    }

    private fun tryToShowOnboarding() {
        launchWhenViewReady(scope) { view ->
            if (tripInfo?.getCanEnter() != true) return@launchWhenViewReady
            if (!isOnboardingShownUseCase("SHARED_DETAILS")) {
                view.showOnboarding("SHARED_DETAILS")
            }
        }
    }

    override fun saveFio(
        firstName: String?,
        lastName: String?,
        patronymic: String?,
        isSwitchedOn: Boolean
    ) {
        launchWhenViewReady(scope) { view ->
            view.showLoader()
            // Null parts become empty strings, and the last name is passed first, ahead of the
            // first name and patronymic.
            changeProfileFioActionUseCase.changeFullName(
                lastName ?: "",
                firstName ?: "",
                patronymic ?: "",
                isSwitchedOn
            )
            when (val saveResult = saveProfileInfoUseCase.saveProfileInfo()) {
                is Result.Success -> {
                    // The trip is refreshed before bookTrip runs, so its required-field check sees
                    // the profile that was just saved; if NAME is still required, the name panel
                    // is shown again.
                    updateJointTripInfo()
                    view.hideLoader()
                    if (isBookingAvailable()) bookTrip()
                }
                else -> {
                    view.hideLoader()
                    // The else branch covers any result that is not a Success, so the cast yields
                    // null for anything other than a Failure, and the generic unknown-error text
                    // is shown.
                    val error = (saveResult as? Result.Failure)?.exception
                    val errorMessage = error?.message
                    if (errorMessage != null)
                        view.showError(errorMessage)
                    else
                        view.showError(getStringOrEmpty(R.string.strerr_error_desc_unknown))
                }
            }
        }
    }

    private suspend fun loadTripFromIntent(intent: Intent?) {
        // A null intent returns at once; load's completion handler still runs and shows whatever
        // trip is already held.
        intent ?: return
        loadTripFromIntent(intent, this)
    }

    internal fun setTripInfo(trip: JointTripInfo?) {
        this.tripInfo = trip
    }

    internal suspend fun updateJointTripInfo() {
        // With no trip held, the id passed is null. A null response leaves tripInfo unchanged, and
        // the view is not told to update.
        val data: JointTripInfo = jointTripInteractor.fetchTripDetails(tripInfo?.getId()) ?: return
        this.tripInfo = data
        scope.runWithView { view ->
            view.updateTripInfo()
        }
    }

    override fun freeSeats(): Int {
        return tripInfo?.getFreeSeats() ?: 0
    }

    override fun markerPoints(): List<MapLocation> {
        val geoPoints = ArrayList<GeoLocation>()
        // Points with no geo location are dropped, and zero locations are removed after that; for
        // example, three points where one has no location and one is at zero give a single marker.
        tripInfo?.getRoute()?.points?.mapNotNull {
            it.toGeoPoint()
        }?.let { geoPoints.addAll(it) }
        geoPoints.filter {
            !it.isZeroLocation()
        }.apply {
            // The return inside apply leaves markerPoints with the filtered list mapped to map
            // coordinates.
            return map { it.toLatLng() }
        }
    }

    override fun infoMessage(): CharSequence? {
        // A missing detail message is passed to fromHtml as an empty string rather than null.
        val description = tripInfo?.getDetailsMessage() ?: ""
        return StringExtension.fromHtml(description)
    }

    fun isSeatSelectionAvailable(): Boolean {
        return false
    }

    override fun bookSeats(seats : Int) {
        launchWhenViewReady(scope) { view ->
            view.showLoader()
            // A null trip id is passed straight to the service; a null status is handled as a
            // failure below.
            val status = jointTripInteractor.updateReservedSeats(tripInfo?.getId(), seats)
            if (status != null && status.success) {
                // After success, the local copy of the trip is fetched again, with true as the
                // second argument, before the view is told anything.
                tripInfo?.getId()?.let { tripId ->
                    tripsInteractor.getTrip(tripId, true)
                }
                if (!status.message.isNullOrEmpty()) {
                    // The seat count is reported and the main screen opened only in onHidden,
                    // after the status message has been shown; SeatsImageListener is the target
                    // for the message icon.
                    showStatusMessage(view, status, SeatsImageListener(view, status, seats, this)) {
                        view.onSeatsCountChanged(seats)
                        navigateInteractor.navigateTo("MAIN", NavigateData.Main())
                    }
                } else {
                    view.onSeatsCountChanged(seats)
                    navigateInteractor.navigateTo("MAIN", NavigateData.Main())
                }
            } else {
                // A null status or one with success false ends here; the server's message is shown
                // when present, otherwise the generic unknown-error text.
                view.hideLoader()
                status?.message?.let {
                    view.showError(it)
                } ?: view.showError(getStringOrEmpty(R.string.strerr_error_desc_unknown))
            }
        }
    }

    // Shows the response message, with its icon when one can be loaded.
    private fun showStatusMessage(
        view: JointTripInfoView,
        status: SuccessMessageResponse,
        target: Target,
        onHidden: () -> Unit
    ) {
        val iconUrl = status.iconUrl
        runCatching {
            // With a non-blank icon URL, this method does not call view.showLoader itself; the
            // message reaches the user only through the given target. The URL is used as both the
            // disk and memory cache key.
            if (!iconUrl.isNullOrBlank()) {
                imageLoader.enqueue(
                    ImageRequest.Builder(context)
                        .data(iconUrl)
                        .diskCacheKey(iconUrl)
                        .memoryCacheKey(iconUrl)
                        .allowHardware(true)
                        .target(target)
                        .build()
                )
            } else {
                // With no icon, the message stays for 3000 ms, and onHidden runs after that.
                view.showLoader(status.message, null, 3000L, onHidden)
            }
        }.onFailure { error ->
            imageLoader.logSevereError(error)
            runCatching {
                view.showLoader(status.message, null, 3000L, onHidden)
            }
        }
    }

    override fun destroy() {
        // Destroying only stops the update job; the trip held in tripInfo is kept.
        stop()
    }

    override fun start(forceUpdate : Boolean) {
        // Any earlier job is cancelled first, so only one update job runs at a time.
        stop()
        // The empty exception handler ignores every error from the update job, so a failing update
        // does not crash the app. forceUpdate is passed on as skipFirstDelay.
        updateJob = scope.launch(Dispatchers.Default + CoroutineExceptionHandler { _, _ -> }) {
            pollTripUpdates(skipFirstDelay = forceUpdate, presenter = this@JointTripInfoPresenterImpl)
        }
    }

    override fun isBookingAvailable(): Boolean {
        return tripInfo?.getCanEnter() ?: false
    }

    fun isTripEditable(): Boolean {
        return false
    }

    fun getMinSeatsCount(): Int {
        return 0
    }

    override fun getTripInfoValue(): JointTripInfo? {
        return tripInfo
    }

    override fun isCallAvailable(): Boolean {
        return tripInfo?.getAllowCallToDriver() ?: false
    }

    override fun onContactMethodSelected(typeContact: String, typeMethod: String) {
        launchWhenViewReady(scope) { view ->
            view.setCallEnabled(false)
            tripId()?.let { id ->
                view.showError(callToUseCase(id, typeContact, typeMethod))
            }
            view.setCallEnabled(true)
        }
    }

    override fun driverName(): String? {
        return tripInfo?.getDriver()?.name
    }

    fun tripId(): Long? {
        return tripInfo?.getId()
    }

    override fun cancelTrip() {
        launchWhenViewReady(scope) { view ->
            view.showLoader()
            // The server delete is tried with a possibly null id; a null status is handled as a
            // failure.
            val cancelBookingStatus = jointTripInteractor.deleteTrip(tripInfo?.getId())
            if (cancelBookingStatus != null && cancelBookingStatus.success) {
                tripInfo?.getId()?.let {
                    tripsInteractor.deleteTrip(it)
                }
                // The trip is deleted locally only after the server reports success.
                if (cancelBookingStatus.message.isNullOrEmpty()) {
                    view.hideLoader()
                    navigateInteractor.navigateTo("MAIN", NavigateData.Main())
                } else showStatusMessage(view, cancelBookingStatus, TripImageListener(view, cancelBookingStatus, this)) {
                    navigateInteractor.navigateTo("MAIN", NavigateData.Main())
                }
            } else {
                view.hideLoader()
                cancelBookingStatus?.message?.let {
                    view.showError(it)
                } ?: view.showError(getStringOrEmpty(R.string.strerr_error_desc_unknown))
            }
        }
    }

    override fun isCancelAvailable(): Boolean {
        // Cancelling is offered only after the client has been accepted on the trip.
        return tripInfo?.isClientAccepted() ?: false
    }

    fun getDriverRating(): String? {
        return tripInfo?.getDriver()?.rating?.value?.toString()
    }

    override fun isFeedbackAvailable(): Boolean {
        // Feedback is offered only for a closed trip.
        return tripInfo?.isClosed() ?: false
    }

    override fun bookTrip() {
        launchWhenViewReady(scope) { view ->
            val nameField = tripInfo?.getProfileRequiredFields()?.firstOrNull {
                it.type == RequiredProfileFieldType.NAME
            }
            if (nameField != null) {
                // The name field is built with both flags true. Surname and patronymic use whether
                // their field is required and whether its fillingDegree equals "strict"; for
                // example, a SURNAME entry with fillingDegree "optional" gives ("", true, false).
                val name = InputFieldState("", true, true)
                val surnameField = tripInfo?.getProfileRequiredFields()?.firstOrNull {
                    it.type == RequiredProfileFieldType.SURNAME
                }
                val isSurnameStrict = tripInfo?.getProfileRequiredFields()?.firstOrNull {
                    it.type == RequiredProfileFieldType.SURNAME
                }?.fillingDegree == "strict"
                val surname = InputFieldState("", surnameField != null, isSurnameStrict)
                val patronymicField = tripInfo?.getProfileRequiredFields()?.firstOrNull {
                    it.type == RequiredProfileFieldType.PATRONYMIC
                }
                val isPatronymicStrict = tripInfo?.getProfileRequiredFields()?.firstOrNull {
                    it.type == RequiredProfileFieldType.PATRONYMIC
                }?.fillingDegree == "strict"
                view.showFioPanel(
                    name,
                    surname,
                    InputFieldState("", patronymicField != null, isPatronymicStrict)
                )
            } else {
                val freeSeats = tripInfo?.getFreeSeats() ?: 0
                // With no free seats, or no trip held, the generic error is shown instead of the
                // seat picker.
                if (freeSeats > 0) {
                    view.showSeatsSelection(freeSeats)
                } else {
                    view.showError(getStringOrEmpty(R.string.strerr_error_desc_unknown))
                }
            }
        }
    }

    override fun routePoints() : List<MapLocation> {
        val route = tripInfo?.getRoute()?.geometry ?: return ArrayList()
        // Null coordinates default to 0.0 before the isZeroLocation filter, and with no trip or no
        // route geometry an empty list is returned.
        val points = route.map { gp ->
            GeoLocation(gp.latitude ?: 0.0, gp.longitude ?: 0.0)
        }
        return points.filter {
            !it.isZeroLocation()
        }.map { it.toLatLng() }
    }

    override fun load(view: JointTripInfoView, intent: Intent?) {
        val onTripLoaded: (JointTripInfoView?, JointTripInfo?) -> Unit = { tripView, trip ->
            if (trip != null) {
                tripView?.onTripLoaded()
                tripView?.updateTripInfo()
                tryToShowOnboarding()
            } else {
                tripView?.close()
            }
        }
        // The full progress indicator is shown only while no trip is held yet, that is, on the
        // first load; later reloads show only the loader.
        view.setProgressVisible(tripInfo == null)
        view.showLoader()
        // TripErrorHandler handles errors thrown by the load, and the job is stored in job.
        val job = scope.launch(Dispatchers.Default + TripErrorHandler(this)) {
            loadTripFromIntent(intent)
        }
        this.job = job
        // invokeOnCompletion also fires when the load is cancelled or fails. The result is applied
        // only once the view is ready, and tripInfo is read at that point, so a failed load still
        // shows the last held trip or the empty state.
        // The loader shown above is taken down once the load ends, whatever its result.
        job.invokeOnCompletion {
            // The callback receives the trip chosen by showLoadedTrip; a null trip closes the
            // page.
            launchWhenViewReady(scope, showLoadedTrip(this) { trip ->
                onTripLoaded(this, trip)
            })
        }
    }

    override fun summary(): CharSequence? {
        // The price title and subtitle each become empty text when the trip or its price details
        // are missing.
        return StringExtension.fromHtml(tripInfo?.getPriceDetails()?.title ?: "")
    }

    override fun subSummary(): CharSequence? {
        return StringExtension.fromHtml(tripInfo?.getPriceDetails()?.subtitle ?: "")
    }

    override fun comment(): CharSequence? {
        val note = tripInfo?.getDetails()?.comment ?: ""
        return StringExtension.fromHtml(note)
    }

    override fun seatsLimit(): Int {
        // An accepted client is limited to the seats already reserved, and anyone else to the free
        // seats; for example, with 2 reserved and 5 free, an accepted client gets 2.
        return if (tripInfo?.isClientAccepted() == true) {
            tripInfo?.getClientInfo()?.seatsReserved ?: 0
        } else {
            tripInfo?.getFreeSeats() ?: 0
        }
    }

    override fun isChatAvailable(): Boolean {
        return tripInfo?.getAllowChatToDriver() ?: false
    }

    override fun tripPoints(): List<JointTripPoint> {
        return tripInfo?.getRoute()?.points ?: ArrayList<JointTripPoint>()
    }

    override fun openTicket(
        context: Context?,
        ticket: KeyValue
    ) {
        // For ticket key "6", before any contact attempt is recorded for this trip and while call
        // or chat is allowed, the feedback choice is shown instead of opening a new ticket.
        if (ticket.key == "6"
            && !hasContactAttemptedUseCase(tripInfo?.getId())
            && (isCallAvailable() || isChatAvailable())
        ) {
            launchWhenViewReady(scope) { view ->
                val result = getTicketTypesUseCase.getTicketTypes()
                val ticketTypes = if (result is Result.Success) {
                    result.data.map {
                        KeyValue(
                            it.key,
                            it.value
                        )
                    }
                } else {
                    // If the ticket types cannot be loaded, the feedback view receives null
                    // instead of a list.
                    null
                }
                view.showFeedback(tripInfo?.getId(), ticketTypes)
            }
            return
        }
        // A null context opens nothing; a missing trip id is sent as -1.
        context?.let { it1 ->
            TicketActivity.startNewTicket(
                it1, tripInfo?.getId() ?: -1L, ticket, true
            )
        }
    }

    override fun markDriverContacted() {
        // The use case is called with the trip id, which is null while no trip is held.
        addContactAttemptUseCase(tripId())
    }

    override fun requestFeedback(context: Context?) {
        launchWhenViewReady(scope) { view ->
            view.setFeedbackLoading(true)
            // A failed ticket request gives null here and is treated like having no tickets.
            val tickets = tripInfo?.getId()?.let {
                (getTicketsForTripUseCase.getTicketsForTrip(it) as? Result.Success)?.data
            }
            if (tickets != null && tickets.isNotEmpty()) {
                context?.let {
                    // An existing ticket opens the view of the first one; FeedBackActivity is
                    // started only when that first entry is null. With a null context nothing
                    // opens, but loading is still hidden.
                    tickets.firstOrNull()?.apply {
                        TicketActivity.startViewTicket(it, TicketData.fromTicket(this))
                    } ?: kotlin.run {
                        FeedBackActivity.start(
                            it, tripInfo?.getId() ?: -1L
                        )
                    }
                }
                hideLoadingIfActive()(view)
            } else {
                // With no tickets, the ticket-type choice is shown only if the ticket types load;
                // the feedback loading indicator is hidden in either case.
                if (getTicketTypesUseCase.getTicketTypes() is Result.Success)
                    view.showTicketTypes()
                hideLoadingIfActive()(view)
            }
        }
    }

    /** A failed load closes the page. */
    internal fun closeScreen() {
        launchWhenViewReady(scope) { view -> view.close() }
    }

    override fun stop() {
        // Calling stop when no job is running does nothing.
        updateJob?.cancel()
        updateJob = null
    }

    override fun shareUrl(): String? {
        return tripInfo?.getRoute()?.trackUrl
    }

    override fun callTripId(): Long? = tripId()

    override fun driverPhotoUrl(): String? = tripInfo?.getDriver()?.photo?.source

    /**
     * The preview falls back to the full photo URL, so hasDriverPhoto is true when either URL is
     * non-empty.
     */
    override fun driverPhotoThumbnailUrl(): String? = tripInfo?.getDriver()?.photo?.preview ?: driverPhotoUrl()

    override fun hasDriverPhoto(): Boolean = !driverPhotoThumbnailUrl().isNullOrEmpty()

    // The trip's time is its status line; the model holds no notice, verification, unread count or extra info.
    override fun observeStatus(result: (CharSequence?, CharSequence?) -> Unit) {
        result(tripInfo?.getDetails()?.time, null)
    }

    override fun noticeText(): CharSequence? = null

    override fun isDriverVerified(): Boolean = false

    override fun unreadMessagesCount(): Int = 0

    override fun isExtraInfoVisible(): Boolean = false

    /**
     * Refreshes the trip once when forceUpdate is true and otherwise does nothing; it does not
     * repeat.
     */
    private suspend fun pollTripUpdates(forceUpdate : Boolean) {
        if (forceUpdate) {
            updateJointTripInfo()
        }
    }

}
