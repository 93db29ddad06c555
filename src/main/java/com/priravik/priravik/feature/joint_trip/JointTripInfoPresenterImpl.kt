package com.priravik.priravik.feature.joint_trip

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.text.SpannableString
import android.text.Spanned
import app.chat2.CallToUseCase
import cars.CarImage
import coil.ImageLoader
import coil.memory.MemoryCache
import coil.request.ImageRequest
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.feature.feedback.FeedBackActivity
import com.priravik.priravik.feature.ticket.TicketActivity
import com.priravik.priravik.feature.ticket.TicketData
import com.priravik.priravik.struct.InputFieldState
import com.priravik.priravik.struct.JointTripInfo
import com.priravik.priravik.struct.RequiredProfileField
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.TypedTripItem
import com.priravik.priravik.utils.RideTextHelper
import com.priravik.tools.StringExtension
import app.trip.ClearTripContactsUseCase
import app.trip.HasTripContactsUseCase
import debugconfig.EventLogger
import geo.GeoLocation
import geo.GeoUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.logException
import app.map2.MapLocation
import maps.toLocation
import app.linkitems.KeyValue
import models.OperationResult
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

class JointTripInfoPresenterImpl(
    private val context: Context,
    private val imageLoader: ImageLoader,
    private val tripsInteractor: TripsRepository,
    private val jointTripInteractor: TripsService,
    private val navigateInteractor: Navigator,
    private val changeProfileFioActionUseCase: ChangeFullNameUseCase,
    private val saveProfileInfoUseCase: SaveProfileInfoUseCase,
    private val callToUseCase: CallToUseCase,
    private val getTicketTypesUseCase: GetTicketTypesUseCase,
    private val getTicketsForTripUseCase: GetTicketsForTripUseCase,
    private val isOnboardingShownUseCase: IsOnboardingShownUseCase,
    private val hasContactAttemptedUseCase: HasTripContactsUseCase,
    private val addContactAttemptUseCase: ClearTripContactsUseCase,
    private val debugManager: EventLogger
) : Presenter<JointTripView>(), JointTripScreen {

    /**
     * Written by loads running on Dispatchers.Default and read from view callbacks, so every
     * thread sees the latest trip.
     */
    @Volatile
    private var tripInfo: JointTripInfo? = null

    @Volatile
    private var updateJob: Job? = null

    override fun handleIntent(intent: Intent?) {
        launchWhenViewReady(viewScope()) { view ->
            loadTrip(view, intent)
        }
    }

    private fun tryToShowOnboarding() {
        launchWhenViewReady(viewScope()) { view ->
            if (tripInfo?.isBookingAllowed != true) return@launchWhenViewReady
            // Onboarding is shown only for trips that allow booking, and only if it has not been
            // shown under this key before.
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
        launchWhenViewReady(viewScope()) { view ->
            view.showLoading()
            // The use case takes the last name first. Missing parts are sent as empty strings.
            changeProfileFioActionUseCase(
                lastName ?: "",
                firstName ?: "",
                patronymic ?: "",
                isSwitchedOn
            )
            // The trip is fetched again before nextButtonClick, so its profileRequiredFields check
            // runs on the fresh data.
            when (val saveResult = saveProfileInfoUseCase()) {
                is OperationResult.Success -> {
                    updateJointTripInfo()
                    view.hideLoading()
                    if (isFeedbackAvailable()) nextButtonClick()
                }
                else -> {
                    view.hideLoading()
                    // Failures without a message, and results that are neither Success nor
                    // Failure, fall back to the generic error text.
                    val error = (saveResult as? OperationResult.Failure)?.exception
                    val errorMessage = error?.message
                    if (errorMessage != null)
                        view.showError(errorMessage)
                    else
                        view.showError(getString(R.string.strerr_error_desc_unknown))
                }
            }
        }
    }

    private suspend fun loadTripFromIntent(intent: Intent?) {
        // With no intent nothing is fetched, and the completion callback shows empty unless a trip
        // is already held.
        intent ?: return
        updateJointTripInfo()
    }

    private suspend fun updateJointTripInfo() {
        // The id comes from the trip already held, so the first fetch passes null. A null response
        // keeps the previous trip and does not notify the view.
        val data: JointTripInfo = jointTripInteractor.fetchTripDetails(tripInfo?.id) ?: return
        this.tripInfo = data
        withView(viewScope()) { view ->
            view.showTripInfo()
        }
    }

    override fun getFreeSeatsCount(): Int {
        return tripInfo?.freeSeats ?: 0
    }

    override fun getPassengers(): List<MapLocation> {
        val geoPoints = ArrayList<GeoLocation>()
        tripInfo?.route?.points?.mapNotNull {
            it.toGeoPoint()
        }?.let { geoPoints.addAll(it) }
        // Points at the zero location are left off the map.
        geoPoints.filter {
            !GeoUtils.isZeroLocation(it)
        }.apply {
            return map { it.toLocation() }
        }
    }

    override fun getDescription(): CharSequence? {
        // Missing details become an empty string before HTML parsing.
        val description = tripInfo?.details?.detailsMessage ?: ""
        return StringExtension.fromHtml(description)
    }

    override fun isSeatSelectionAvailable(): Boolean {
        return false
    }

    override fun bookFreeSeats(seats : Int) {
        launchWhenViewReady(viewScope()) { view ->
            view.showLoading()
            val status = jointTripInteractor.updateReservedSeats(tripInfo?.id, seats)
            if (status != null && status.success) {
                // The stored trip is requested again after the booking change; its result is not
                // used here.
                tripInfo?.id?.let { tripId ->
                    tripsInteractor.getTrip(tripId, true)
                }
                // With a message, the seats are marked and navigation waits until the 3000 ms
                // message is hidden. Without one, both happen at once.
                if (!status.message.isNullOrEmpty()) {
                    showStatusMessage(view, status) {
                        view.setSeatsReserved(seats)
                        navigateInteractor.navigateTo("MAIN", NavigateData.MainNavigateData())
                    }
                } else {
                    view.setSeatsReserved(seats)
                    navigateInteractor.navigateTo("MAIN", NavigateData.MainNavigateData())
                }
            } else {
                view.hideLoading()
                status?.message?.let {
                    view.showError(it)
                } ?: view.showError(getString(R.string.strerr_error_desc_unknown))
            }
        }
    }

    // Shows the response message, with its icon when one can be loaded.
    private fun showStatusMessage(
        view: JointTripView,
        status: SuccessMessageResponse,
        onHidden: () -> Unit
    ) {
        // Every path, including a failed enqueue, calls showLoading once with the message and
        // onHidden. Only the icon varies, and it is cached in memory and on disk under its URL.
        val iconUrl = status.iconUrl
        runCatching {
            if (!iconUrl.isNullOrBlank()) {
                imageLoader.enqueue(
                    ImageRequest.Builder(context)
                        .data(iconUrl)
                        .diskCacheKey(iconUrl)
                        .memoryCacheKey(iconUrl)
                        .allowHardware(true)
                        .target(
                            onSuccess = { icon ->
                                view.showLoading(status.message, icon, 3000L, onHidden)
                            },
                            onError = {
                                view.showLoading(status.message, null, 3000L, onHidden)
                            }
                        )
                        .build()
                )
            } else {
                view.showLoading(status.message, null, 3000L, onHidden)
            }
        }.onFailure { error ->
            imageLoader.logException(error)
            // Wrapped so that a failing view call in the fallback does not escape.
            runCatching {
                view.showLoading(status.message, null, 3000L, onHidden)
            }
        }
    }

    override fun destroy() {
        cancelUpdateJob()
    }

    override fun startTripUpdates(forceUpdate : Boolean) {
        // The previous job is cancelled first, so at most one update job is held.
        cancelUpdateJob()
        // An uncaught failure in this job reaches the empty handler and is not reported.
        updateJob = viewScope().launch(Dispatchers.Default + CoroutineExceptionHandler { _, _ -> }) {
            pollTripUpdates(forceUpdate = forceUpdate)
        }
    }

    override fun isFeedbackAvailable(): Boolean {
        return tripInfo?.isBookingAllowed ?: false
    }

    override fun getDriverPhone(): String? {
        return tripInfo?.driver?.contact?.phone
    }

    override fun isTripEditable(): Boolean {
        return false
    }

    override fun getMinSeatsCount(): Int {
        return 0
    }

    override fun getTripInfoValue(): JointTripInfo? {
        return tripInfo
    }

    override fun isBookingLimited(): Boolean {
        return tripInfo?.allowCallToDriver ?: false
    }

    override fun callToDriver(typeContact: String, typeMethod: String) {
        launchWhenViewReady(viewScope()) { view ->
            view.setCallEnabled(false)
            getTripId()?.let { id ->
                view.showError(callToUseCase(id, typeContact, typeMethod))
            }
            view.setCallEnabled(true)
        }
    }

    override fun getDriverName(): String? {
        return tripInfo?.driver?.name
    }

    override fun getTripId(): Long? {
        return tripInfo?.id
    }

    override fun cancelTrip() {
        launchWhenViewReady(viewScope()) { view ->
            view.showLoading()
            val cancelBookingStatus = jointTripInteractor.cancelTrip(tripInfo?.id)
            if (cancelBookingStatus != null && cancelBookingStatus.success) {
                tripInfo?.id?.let {
                    tripsInteractor.deleteTrip(it)
                }
                // The trip is deleted locally only after the server reports success.
                // onTripCanceled runs before any message or navigation.
                view.onTripCanceled()
                if (cancelBookingStatus.message.isNullOrEmpty()) {
                    view.hideLoading()
                    navigateInteractor.navigateTo("MAIN", NavigateData.MainNavigateData())
                } else showStatusMessage(view, cancelBookingStatus) {
                    navigateInteractor.navigateTo("MAIN", NavigateData.MainNavigateData())
                }
            } else {
                view.hideLoading()
                cancelBookingStatus?.message?.let {
                    view.showError(it)
                } ?: view.showError(getString(R.string.strerr_error_desc_unknown))
            }
        }
    }

    override fun isPaymentRequired(): Boolean {
        return tripInfo?.isClientAccepted ?: false
    }

    override fun getDriverRating(): String? {
        return tripInfo?.driver?.rating?.value?.toString()
    }

    override fun isCancelAllowed(): Boolean {
        return tripInfo?.isClosed ?: false
    }

    override fun nextButtonClick() {
        launchWhenViewReady(viewScope()) { view ->
            val nameField = tripInfo?.profileRequiredFields?.firstOrNull {
                it.type == RequiredProfileField.Type.NAME
            }
            if (nameField != null) {
                // Name is always shown and strict. Surname and patronymic use the same flags:
                // shown only when the trip lists them, and strict only when their mode is
                // "strict".
                val name = InputFieldState("", true, true)
                val surnameField = tripInfo?.profileRequiredFields?.firstOrNull {
                    it.type == RequiredProfileField.Type.SURNAME
                }
                val isSurnameStrict = tripInfo?.profileRequiredFields?.firstOrNull {
                    it.type == RequiredProfileField.Type.SURNAME
                }?.mode == "strict"
                val surname = InputFieldState("", surnameField != null, isSurnameStrict)
                val patronymicField = tripInfo?.profileRequiredFields?.firstOrNull {
                    it.type == RequiredProfileField.Type.PATRONYMIC
                }
                val isPatronymicStrict = tripInfo?.profileRequiredFields?.firstOrNull {
                    it.type == RequiredProfileField.Type.PATRONYMIC
                }?.mode == "strict"
                view.showFioInput(
                    name,
                    surname,
                    InputFieldState("", patronymicField != null, isPatronymicStrict)
                )
            } else {
                val freeSeats = tripInfo?.freeSeats ?: 0
                // With zero or unknown free seats there is nothing to select, so the generic error
                // is shown.
                if (freeSeats > 0) {
                    view.showSeatsSelection(freeSeats)
                } else {
                    view.showError(getString(R.string.strerr_error_desc_unknown))
                }
            }
        }
    }

    override fun getSeatItems() : List<MapLocation> {
        val route = tripInfo?.route?.geometry ?: return ArrayList()
        // A point with both coordinates missing becomes (0.0, 0.0), and the zero-location filter
        // below drops it.
        val points = route.map { gp ->
            GeoLocation(gp.latitude ?: 0.0, gp.longitude ?: 0.0)
        }
        return points.filter {
            !GeoUtils.isZeroLocation(it)
        }.map { it.toLocation() }
    }

    override fun loadTrip(view: JointTripView, intent: Intent?) {
        val onTripLoaded: (JointTripView?, JointTripInfo?) -> Unit = { tripView, trip ->
            if (trip != null) {
                tripView?.showContent()
                tripView?.showTripInfo()
                tryToShowOnboarding()
            } else {
                tripView?.showEmpty()
            }
        }
        // The full initial-loading state is used only while no trip is held yet. A reload keeps
        // the current content in place.
        view.setInitialLoading(tripInfo == null)
        view.showLoading()
        val job = viewScope().launch(Dispatchers.Default) {
            loadTripFromIntent(intent)
        }
        addJob(job)
        // invokeOnCompletion also fires when the load is cancelled or fails. The result is applied
        // only once the view is ready, and tripInfo is read at that point, so a failed load still
        // shows the last held trip or the empty state.
        job.invokeOnCompletion {
            launchWhenViewReady(viewScope()) { readyView ->
                onTripLoaded(readyView, tripInfo)
            }
        }
    }

    override fun getTripTitle(): CharSequence? {
        return StringExtension.fromHtml(tripInfo?.priceDetails?.title ?: "")
    }

    override fun getTripSubtitle(): CharSequence? {
        return StringExtension.fromHtml(tripInfo?.priceDetails?.subtitle ?: "")
    }

    override fun getTripNote(): CharSequence? {
        val note = tripInfo?.details?.comment ?: ""
        return StringExtension.fromHtml(note)
    }

    override fun getDriverPhoneNote(): String? {
        return tripInfo?.driver?.contact?.comment
    }

    override fun getSeatsLimit(): Int {
        // A booked trip is limited to the seats the client reserved; otherwise the limit is the
        // free seats. Missing data gives 0.
        return if (tripInfo?.isBooked == true) {
            tripInfo?.clientInfo?.seatsReserved ?: 0
        } else {
            tripInfo?.freeSeats ?: 0
        }
    }

    override fun isCallAvailable(): Boolean {
        return tripInfo?.allowChatToDriver ?: false
    }

    override fun hasDriverComment(): Boolean {
        return !tripInfo?.driver?.contact?.comment.isNullOrEmpty()
    }

    override fun getTicketTypes(): List<TypedTripItem> {
        return tripInfo?.route?.points ?: ArrayList<TypedTripItem>()
    }

    override fun getTripCarImage(result: (CharSequence?, CharSequence?) -> Unit) {
        val onImageLoaded: (CarImage?, Bitmap?) -> Unit = { carImage, bitmap ->
            val text: Spanned? = if (bitmap != null) {
                SpannableString.valueOf(
                    RideTextHelper.createCarText(
                        context,
                        tripInfo?.carInfo ?: "",
                        bitmap,
                        CarImage(carImage?.imageUrl, carImage?.plates)
                    )
                )
            } else {
                StringExtension.fromHtml(tripInfo?.carInfo ?: "")
            }
            // The plain text gets the plate number in place of its placeholder.
            val plainText = text?.toString()?.replace(
                "#plate#",
                tripInfo?.driver?.auto?.image?.plates?.firstOrNull()?.number ?: ""
            )
            result(text, plainText)
        }
        val imageUrl = tripInfo?.driver?.auto?.image?.imageUrl
        if (!imageUrl.isNullOrBlank()) {
            // Cached images are used first, from memory and then from disk.
            val carImage = runCatching {
                // With no disk entry the path is "", which decodeFile cannot read, so it yields
                // null and the network load below runs.
                imageLoader.memoryCache?.get(MemoryCache.Key(imageUrl))?.bitmap
                    ?: BitmapFactory.decodeFile(
                        imageLoader.diskCache?.get(imageUrl)?.data?.toFile()?.path ?: ""
                    )
            }.getOrNull()
            // The callback runs at once with the cached bitmap, or with null. After a network load
            // it runs again, so result may be called twice.
            runCatching {
                onImageLoaded(tripInfo?.driver?.auto?.image, carImage)
            }
            if (carImage == null) {
                runCatching {
                    imageLoader.enqueue(
                        ImageRequest.Builder(context)
                            .data(imageUrl)
                            .diskCacheKey(imageUrl)
                            .memoryCacheKey(imageUrl)
                            .allowHardware(true)
                            .target(
                                onSuccess = { drawable ->
                                    onImageLoaded(
                                        tripInfo?.driver?.auto?.image,
                                        (drawable as? BitmapDrawable)?.bitmap
                                    )
                                },
                                onError = {
                                    onImageLoaded(tripInfo?.driver?.auto?.image, null)
                                }
                            )
                            .build()
                    )
                }.onFailure { error ->
                    imageLoader.logException(error)
                    runCatching {
                        onImageLoaded(tripInfo?.driver?.auto?.image, null)
                    }
                }
            }
        } else {
            runCatching {
                onImageLoaded(tripInfo?.driver?.auto?.image, null)
            }
        }
    }

    override fun feedbackTicketSelected(
        context: Context?,
        ticket: KeyValue
    ) {
        // For key "6", when no contact attempt is recorded for this trip and calling or chatting
        // is allowed, ticket types are handed to the view instead of opening a ticket.
        if (ticket.key == "6"
            && !hasContactAttemptedUseCase.hasAttempt(tripInfo?.id)
            && (isBookingLimited() || isCallAvailable())
        ) {
            launchWhenViewReady(viewScope()) { view ->
                val result = getTicketTypesUseCase()
                val ticketTypes = if (result is OperationResult.Success) {
                    result.data.map {
                        KeyValue(
                            it.key,
                            it.value
                        )
                    }
                } else {
                    null
                }
                // The types are null when loading them fails.
                view.setTicketTypes(tripInfo?.id, ticketTypes)
            }
            return
        }
        // -1L stands for a missing trip id. Without a context nothing opens.
        context?.let { it1 ->
            TicketActivity.start(
                it1, tripInfo?.id ?: -1L, ticket, true
            )
        }
    }

    override fun callDriver() {
        addContactAttemptUseCase.addAttempt(getTripId())
    }

    override fun feedbackTrip(context: Context?) {
        launchWhenViewReady(viewScope()) { view ->
            view.setLoading(true)
            val tickets = tripInfo?.id?.let {
                (getTicketsForTripUseCase(it) as? OperationResult.Success)?.data
            }
            // An existing ticket for the trip opens directly. Otherwise feedback is offered only
            // when ticket types load. Loading is cleared on every path.
            if (tickets != null && tickets.isNotEmpty()) {
                context?.let {
                    tickets.firstOrNull()?.apply {
                        TicketActivity.open(it, TicketData.create(this))
                    } ?: kotlin.run {
                        FeedBackActivity.start(
                            it, tripInfo?.id ?: -1L
                        )
                    }
                }
                view.setLoading(false)
            } else {
                if (getTicketTypesUseCase() is OperationResult.Success)
                    view.showFeedback()
                view.setLoading(false)
            }
        }
    }

    override fun cancelUpdateJob() {
        updateJob?.cancel()
        updateJob = null
    }

    override fun getTripCarModel(): String? {
        return tripInfo?.route?.trackUrl
    }

    private suspend fun pollTripUpdates(forceUpdate : Boolean) {
        // Only a forced update fetches. Otherwise the job ends without a request.
        if (forceUpdate) {
            updateJointTripInfo()
        }
    }

}
