package com.priravik.priravik.feature.trip

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.trip3.HandleTripData
import app.trip3.RideIntentHelper
import app.trip3.TripStatusDataset
import app.linkitems.KeyValue
import cancel.CancelReasonCode
import com.priravik.priravik.feature.edittrip.EditTripActivity
import com.priravik.priravik.feature.trip.call.CallMethodsPanel
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel
import com.priravik.priravik.feature.trip.cancel.prepare.PrepareCancelTripPanel
import com.priravik.priravik.feature.trip.cancel.prepare.ResultCode
import com.priravik.priravik.feature.trip.cancel.penalty.CancelTripPenaltyActivity
import com.priravik.priravik.feature.trip.review.ReviewTripActivity
import feature.penalty.model.CancelTripPenaltyInfo
import com.priravik.priravik.feature.trip.wait_driver_offer.WaitTimeNotificationPanel
import com.priravik.priravik.feature.trip.wait_driver_offer.GarreRixPanel
import garrerix.WaitDriverOffersViewModel
import com.priravik.priravik.R
import com.priravik.priravik.ui.fragments.ServicesDialogFragment
import com.priravik.priravik.utils.RideTextHelper
import app.ride.model.ServiceDialog
import android.widget.Button
import android.widget.LinearLayout
import contacts.Contact
import kotlinx.coroutines.launch
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import offers.OffersAdapter
import app.analytics.TripAnalytics
import app.analytics.TripState
import app.map2.MapViewFactory
import app.settings2.DoubleParameters
import app.wallet.WalletService
import app.driver.Driver
import app.map.DriverMarkers
import app.map.LocationPulse
import app.map.command.MapCommand
import app.map.markers.drawLocationMarker
import app.map.markers.drawRouteLines
import app.map.markers.drawRouteMarkers
import app.map2.MapView2
import app.map3.addLine
import app.map3.removeLine
import app.trip3.CameraTarget
import app.trip3.TripMapData
import app.ui.dpToPxInt
import androidx.core.content.ContextCompat
import colors.ChatColors
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.priravik.struct.Tariff
import databinding.TripScreenBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNotNull
import tripdata.TripMapFocus
import android.animation.ObjectAnimator
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.mapping3.toModel
import app.ride.model.OrderStatus
import com.google.android.material.snackbar.Snackbar
import com.priravik.priravik.feature.options.EditTextOptionPanel
import com.priravik.priravik.feature.options.recreate.RecreateOptionsDialog
import com.priravik.priravik.feature.other.braritix.MeetPointsPanel
import com.priravik.priravik.struct.Option
import com.priravik.priravik.ui.fragments.SuggestCardPaymentPanel
import coil.request.ImageRequest
import app.map2.isNullOrOrigin

/**
 * Over a map of the trip (its route, the car once a driver is set), a sheet of its details (route, price, driver and
 * car), the editors of its options, the meeting place its tariff asks for, a card to pay it by, its route as a
 * favourite and, once it ends, the store's review of the app.
 * The trip screen: the followed trip's status, date and driver, a loader while it loads, the
 * count of the driver's new messages, its cancel with a reason (after its fee, if it has one), the
 * contacts of its driver, the paid-waiting notice, the offer to keep waiting for a driver and the
 * rating of a finished trip; its own actions (chat, pay to the driver, edit) are in TripActions.
 */
class TripActivity : Hilt_TripActivity(), MeetPointsPanel.BrariTixSelectListener {

    val tripViewModel: TripViewModel by viewModels()

    private val waitDriverOffersViewModel: WaitDriverOffersViewModel by viewModels()

    /** Set by the component (TripActivityMembersInjector); the screen sends its trip's events to [tripAnalytics]. */
    lateinit var doubleParameters: DoubleParameters
    lateinit var walletService: WalletService
    lateinit var mapViewFactory: MapViewFactory
    lateinit var tripAnalytics: TripAnalytics
    lateinit var tripState: TripState

    /** The map, its zoom buttons and the sheet of the trip's details over it. */
    lateinit var binding: TripScreenBinding
    private var mapView: MapView2? = null
    private var driverMarkers: DriverMarkers? = null
    private var locationPulse: LocationPulse? = null
    /** The sheet of the trip's details; a move of the map lowers it. */
    var behavior: BottomSheetBehavior<View>? = null
    /** While set, the camera follows the trip (its route and car); the rider moving the map stops that. */
    private var hasActiveSearch = true
    private lateinit var routeView: TextView
    private lateinit var priceView: TextView
    private lateinit var optionsView: View
    private lateinit var favoriteView: View
    private lateinit var payByCardView: View
    private lateinit var feedbackLoaderView: View
    /** The service dialog whose option is being edited (the options' editors and their analytics); null when none. */
    private var deliveryInfo: ServiceDialog? = null
    /** The snackbar asking for the meeting place, while it shows. */
    private var meetPointSnackBar: Snackbar? = null

    private lateinit var statusView: TextView
    private lateinit var dateView: TextView
    private lateinit var driverView: TextView
    private lateinit var messagesView: TextView
    private lateinit var loadingView: View
    private lateinit var cancelView: View
    private lateinit var callView: View
    private lateinit var cancelLoaderView: View
    private lateinit var receiptView: View
    private lateinit var reviewView: View
    private lateinit var servicesView: LinearLayout
    private lateinit var auctionView: Button

    /** A service dialog's confirm sends its options merged into the trip's services. */
    private val servicesListener = object : ServicesDialogFragment.ListenerAdapter() {
        override fun onPositiveClick(instance: ServicesDialogFragment, instanceId: Int) {
            tripViewModel.setServices(RideTextHelper.mergeServices(tripViewModel.trip.services, instance.options) ?: emptyList())
            instance.dismissAllowingStateLoss()
        }

        override fun onNegativeClick(instance: ServicesDialogFragment, instanceId: Int) = instance.dismissAllowingStateLoss()

        override fun onNeutralClick(instance: ServicesDialogFragment, instanceId: Int) = instance.dismissAllowingStateLoss()
    }
    private lateinit var offersView: RecyclerView

    /** The cancel fee screen; once its fee is taken the reasons follow. */
    private val penaltyLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) lifecycleScope.launch { arlCancelPenaltyCoroutine(this@TripActivity) }
    }

    /** The trip's edit screen (the cancel panel's offer to add a destination); a saved edit loads the trip again. */
    internal val editTripLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) lifecycleScope.launch { EditTripCompleteAction(tripViewModel)(this) }
    }

    /** Whether the status text is animated (a driver is being searched for): it fades in and out until this is unset. */
    var animateStatus = false
        set(value) {
            field = value
            if (isActive && !statusAnimator.isStarted) statusAnimator.start()
            if (!value) statusView.alpha = 1f
        }

    private val statusAnimator by lazy {
        ObjectAnimator.ofFloat(statusView, View.ALPHA, 1f, 0.4f, 1f).apply {
            duration = STATUS_FADE_MS
            addListener(AnimatorEndListener(statusView, this@TripActivity))
        }
    }

    /** While the status is animated on the screen the rider has in front (its window focused), each fade starts the next. */
    val isActive: Boolean get() = animateStatus && hasWindowFocus()

    /** The endless animations (the status's fade, the pickup's pulse) run only while the rider has the screen in front. */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            animateStatus = animateStatus
            tripViewModel.routeState.value?.let { handleMapData(it) }
        } else {
            locationPulse?.reset()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!setLayoutSafely(layoutInflater.inflate(R.layout.trip_screen, null))) return
        binding = TripScreenBinding.bind(findViewById(R.id.tripContent))
        behavior = BottomSheetBehavior.from(binding.tripSheet).apply { state = BottomSheetBehavior.STATE_EXPANDED }
        routeView = findViewById(R.id.tripRoute)
        priceView = findViewById(R.id.tripPrice)
        initMap()
        // Only a lowered sheet leaves the meet-point snackbar up.
        behavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) = invokeWithValue(this@TripActivity, newState)

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        optionsView = findViewById(R.id.tripOptions)
        optionsView.setOnClickListener { showRecreateOptions() }
        favoriteView = findViewById(R.id.tripFavorite)
        favoriteView.setOnClickListener { tripViewModel.addToFavorites() }
        tripViewModel.favoriteSaved.observe(this) {
            showFavoritesSnackBarCoroutine(this, it?.takeIf { text -> text.isNotBlank() } ?: getString(R.string.trip_favorite_added))
        }
        payByCardView = findViewById(R.id.tripPayByCard)
        payByCardView.setOnClickListener { tripViewModel.suggestPayByCard() }
        tripViewModel.suggestPayByCard.observe(this) {
            SuggestCardPaymentPanel.newInstance(it.tripUid, it.cards).show(supportFragmentManager, PAY_BY_CARD_TAG)
        }
        supportFragmentManager.setFragmentResultListener(PAY_BY_CARD_RESULT, this) { _, result ->
            tripViewModel.payByCard(result.getLong(PAY_BY_CARD_BINDING), result.getInt(PAY_BY_CARD_PAYMENT))
        }
        tripViewModel.paymentChanged.observe(this) {
            showSnackbar { setMessage(it?.takeIf { text -> text.isNotBlank() } ?: getString(R.string.trip_payment_changed)) }
        }
        feedbackLoaderView = findViewById(R.id.tripFeedbackLoader)
        tripViewModel.feedbackLoader.observe(this, FeedbackLoaderReference(this)::invoke)
        tripViewModel.askStoreReview.observe(this) { lifecycleScope.launch { askStoreReview() } }
        statusView = findViewById(R.id.tripStatus)
        dateView = findViewById(R.id.tripDate)
        driverView = findViewById(R.id.tripDriver)
        messagesView = findViewById(R.id.tripNewMessages)
        loadingView = findViewById(R.id.tripLoading)
        cancelView = findViewById(R.id.tripCancel)
        cancelLoaderView = findViewById(R.id.tripCancelLoader)
        cancelView.setOnClickListener {
            // A trip whose driver is on the way asks first (the prepare-cancel panel).
            if (tripViewModel.trip.description == DRIVER_SET) {
                PrepareCancelTripPanel.newInstance(tripViewModel.trip.id).show(supportFragmentManager, PREPARE_CANCEL_TAG)
            } else {
                lifecycleScope.launch { showButtonsCoroutine(this@TripActivity) }
            }
        }
        supportFragmentManager.setFragmentResultListener(PrepareCancelTripPanel.REQUEST_KEY, this) { _, result ->
            if (result.getString(PrepareCancelTripPanel.KEY_RESULT) == ResultCode.CANCEL.name) {
                lifecycleScope.launch { showButtonsCoroutine(this@TripActivity) }
            }
        }
        callView = findViewById(R.id.tripCall)
        callView.setOnClickListener { tripAnalytics.trackDriverCallPressed(); showCallMethods() }
        receiptView = findViewById(R.id.tripReceipt)
        receiptView.setOnClickListener { tripViewModel.sendReceipt(true) }
        reviewView = findViewById(R.id.tripReview)
        servicesView = findViewById(R.id.tripServices)
        auctionView = findViewById(R.id.tripAuction)
        tripViewModel.servicesDialogs.observe(this, ServicesButtonsReference(this)::invoke)
        findViewById<View>(R.id.tripLike).setOnClickListener { ReviewTripActivity.start(this, tripViewModel.trip.id, true) }
        findViewById<View>(R.id.tripDislike).setOnClickListener { ReviewTripActivity.start(this, tripViewModel.trip.id, false) }
        val offersAdapter = OffersAdapter(this, emptyList(), object : OffersAdapter.Listener {
            override fun onAccept(offerId: String) = tripViewModel.acceptOffer(offerId)
            override fun onDecline(offerId: String) = tripViewModel.declineOffer(offerId)
            override fun onExpired(offerId: String) = tripViewModel.onOfferExpired(offerId)
        }) { tripViewModel.loginData }
        offersView = findViewById<RecyclerView>(R.id.tripOffers).apply {
            layoutManager = LinearLayoutManager(this@TripActivity)
            adapter = offersAdapter
        }
        tripViewModel.offers.observe(this, offersAdapter::updateOffers)

        tripViewModel.getLoadingState().observe(this, LoadingPanelReference(this)::invoke)
        tripViewModel.getTicketCountLive().observe(this, NewMessageCountReference(this)::invoke)
        tripViewModel.statusDataset.observe(this) { tripStateUpdater(this, it) }
        tripViewModel.getCancelLoader().observe(this, CancelLoaderReference(this)::invoke)
        tripViewModel.getCancelDialogEvent().observe(this) { (isForce, _) -> showCancelReasons(isForce) }
        tripViewModel.errorMessages.observe(this) { message -> showSnackbar { setMessage(message) } }
        tripViewModel.receiptSent.observe(this) { (response, showOptions) ->
            lifecycleScope.launch { ReceiptSendCoroutine(response, showOptions, this@TripActivity)(0) }
        }
        tripViewModel.penaltyInfo.observe(this, CancelTripPenaltyReference(this)::invoke)
        tripViewModel.navigateBackEvent.observe(this) {
            WaitTimeNotificationPanel.newInstance().show(supportFragmentManager, WAIT_TIME_TAG)
        }
        waitDriverOffersViewModel.offers.observe(this) {
            if (it != null) GarreRixPanel.newInstance().show(supportFragmentManager, GARRE_RIX_TAG)
        }
        waitDriverOffersViewModel.readTripIdFromIntent(intent)
        setupTripActions(savedInstanceState)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                tripViewModel.handleTripFlow.collect(HandleTripReference(this@TripActivity)::invoke)
            }
        }
        tripViewModel.start(RideIntentHelper.getRideId(intent))
    }

    override fun getContentView(): View? = findViewById(R.id.tripContent)

    private fun handleTrip(data: HandleTripData) {
        val trip = data.trip
        if (data.oldTrip.id == -1L) tripAnalytics.trackTripOpened(trip)
        tripAnalytics.trackTripUpdate(lifecycleScope, false, trip)
        driverView.text = listOfNotNull(trip.driver, trip.carInfoShort).filter { it.isNotBlank() }.joinToString(", ")
        driverView.visibility = if (driverView.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        cancelView.visibility = if (trip.allowCancel) View.VISIBLE else View.GONE
        callView.visibility = if (!trip.driver.isNullOrBlank() && !trip.isClosed) View.VISIBLE else View.GONE
        receiptView.visibility = if (trip.isClosedAndNotCancelled()) View.VISIBLE else View.GONE
        reviewView.visibility = if (trip.allowReview) View.VISIBLE else View.GONE
        val auction = trip.auctionButton
        auctionView.visibility = if (auction?.buttonName.isNullOrBlank()) View.GONE else View.VISIBLE
        auctionView.text = auction?.buttonName
        auctionView.setOnClickListener { auction?.let { updateAuctionCoroutine(this, createServiceDialog(it)) } }
        offersView.visibility = if (trip.isEntered()) View.VISIBLE else View.GONE
        if (data.statusWasChanged) setHasActiveSearch(true)
        updateTripInfo()
        optionsView.visibility = if (!trip.services.isNullOrEmpty() && !trip.isClosed &&
            trip.allowedChangesResponse?.isChangeAllowed == true) View.VISIBLE else View.GONE
        favoriteView.visibility = if (trip.isClosedAndNotCancelled() && !data.isFavoriteExists) View.VISIBLE else View.GONE
        payByCardView.visibility = if (!trip.isClosed && trip.paymentType != CARD &&
            trip.allowedChangesResponse?.isChangeAllowed == true) View.VISIBLE else View.GONE
        showMeetPointSnackBar(trip)
        showTripActions(trip)
        // The offer to keep waiting is for a trip still searched for.
        if (data.statusWasChanged) (supportFragmentManager.findFragmentByTag(GARRE_RIX_TAG) as? GarreRixPanel)?.dismissAllowingStateLoss()
    }

    /** While a point the trip's tariff needs a meeting place at has none, a snackbar asks for it. */
    private fun showMeetPointSnackBar(trip: OrderStatus) {
        val meta = tripViewModel.routeMeta
        val needed = !trip.isClosed && meta?.points.orEmpty().withIndex()
            .any { (index, point) -> point.brariTixMeta?.isRequired == true && trip.isRouteStopEmpty(index) }
        if (!needed) return hideBrariTixSnackBar(this, null)
        if (meetPointSnackBar != null) return
        val stops = trip.routeEx.mapNotNull { it?.toModel() }
        meetPointSnackBar = showSnackBar(this, getString(R.string.trip_meet_point_needed), getString(R.string.trip_meet_point_set),
            { brariTixSnackBarCoroutine2(this, meta, stops) }, Snackbar.LENGTH_INDEFINITE, { meetPointSnackBar = null })
    }

    /** The meeting place picked in the meet-point panel goes to the trip. */
    override fun onBrariTixSelected(indexPoint: Int, brariTix: String, contactName: String?, contactPhone: String?) =
        tripViewModel.setMeetPoint(indexPoint, brariTix)

    fun isPanelShown(tag: String): Boolean = isDialogShown(tag)

    fun showFragment(fm: FragmentManager, fragment: DialogFragment, tag: String) = showDialogFragment(fm, fragment, tag)

    fun getDeliveryInfo(): ServiceDialog? = deliveryInfo

    fun setDriverInfo(dialog: ServiceDialog?) {
        deliveryInfo = dialog
    }

    /** A service dialog with one text option opens its editor; the typed value goes into the trip's services. */
    private fun showEditTextOption(option: Option, dialog: ServiceDialog) {
        setDriverInfo(dialog)
        EditTextOptionPanel.create(option.clone(), false, EditTextOptionListener(option, this, dialog), dialog.title)
            .show(supportFragmentManager, EDIT_TEXT_OPTION_TAG)
    }

    /** All the trip's options in one dialog; confirmed, they go into the trip's services. */
    private fun showRecreateOptions() {
        val trip = tripViewModel.trip
        RecreateOptionsDialog.newInstance(trip.services.orEmpty(), trip.rem, trip.otherPhone, trip.deliveryInfo, RecreateOptionsListener(this))
            .show(supportFragmentManager, RECREATE_OPTIONS_TAG)
    }

    /** The store's review of the app, asked for once a followed ride is over, when the store is there. */
    private suspend fun askStoreReview() {
        if (!walletService.isAvailable()) return
        tripViewModel.feedbackLoader.value = true
        walletService.initialize(this, { tripViewModel.feedbackLoader.postValue(false) }, { _, _ -> tripViewModel.feedbackLoader.postValue(false) })
    }

    fun toggleFeedbackLoader(visible: Boolean) {
        feedbackLoaderView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The trip's route and price under its status. */
    fun updateTripInfo() {
        val trip = tripViewModel.trip
        routeView.text = trip.routeEx.mapNotNull { it?.title ?: it?.addressName }.joinToString(" → ")
        routeView.visibility = if (routeView.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        priceView.text = trip.priceString?.takeIf { it.isNotBlank() }?.let { getString(R.string.trip_price, it) }
        priceView.visibility = if (priceView.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setHasActiveSearch(active: Boolean) {
        hasActiveSearch = active
    }

    /** The map under the sheet: the trip's map data drawn on each change, its camera moved to the trip's focus. */
    private fun initMap() {
        val map = mapViewFactory.createView(binding.tripMap) ?: return
        mapView = map
        // The map's middle is the part the sheet leaves free.
        binding.tripSheet.addOnLayoutChangeListener { sheet, _, _, _, _, _, _, _, _ ->
            map.moveCamera(MapCommand.SetPadding(bottom = sheet.height))
        }
        driverMarkers = DriverMarkers(this, map, debugManager)
        locationPulse = LocationPulse(this, map, debugManager)
        binding.footerInfoBinding.zoomIn.setOnClickListener {
            map.moveCamera(MapCommand.ZoomIn(ZOOM_MS, false))
            lifecycleScope.launch { initMapZoomCoroutine(this@TripActivity) }
        }
        binding.footerInfoBinding.zoomOut.setOnClickListener {
            map.moveCamera(MapCommand.ZoomOut(ZOOM_MS, false))
            lifecycleScope.launch { initMapZoomCoroutine(this@TripActivity) }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { tripViewModel.routeState.filterNotNull().collect(HandleMapDataReference(this@TripActivity)::invoke) }
                launch { tripViewModel.mapFocus.collect(HandleMapFocusReference(this@TripActivity)::invoke) }
                launch { map.cameraPositions.collect { zoomButtonsCollector(this@TripActivity) } }
                launch { map.gestureEvents.collect { mapStateCollector(this@TripActivity, it) } }
            }
        }
    }

    fun getGoogleMap(): MapView2? = mapView

    /** Draws the trip's map data; the map is set up with its options on the first. */
    private fun handleMapData(data: TripMapData): Job = lifecycleScope.launch {
        val map = mapView ?: return@launch
        if (!map.isReady) {
            map.init(data.mapOptions, bottomPadding = binding.tripSheet.height)
            initMapManagerCoroutine(this@TripActivity)
        }
        val route = data.routeToDestination
        map.drawRouteLines(this@TripActivity, route?.startWalkRoute.orEmpty(), route?.endWalkRoute.orEmpty(), route?.route.orEmpty(), false)
        map.drawRouteMarkers(this@TripActivity, route?.points.orEmpty())
        val toStart = data.routeToStart?.route.orEmpty()
        if (toStart.size > 1) {
            map.addLine(TO_START_LINE) {
                points = toStart
                color = ContextCompat.getColor(this@TripActivity, ChatColors.walkLine)
                widthPx = dpToPxInt(2)
                level = 0
            }
        } else map.removeLine(TO_START_LINE)
        val car = data.currentDriverPosition
        showDriverPosition(!car?.location.isNullOrOrigin(), car?.categoryCode)
        driverMarkers?.updateDrivers(data.driversPositions, Driver::bearing, { true }) { Tariff().carIconFor(it.categoryCode) }
        data.pulseAnimation?.takeIf { hasWindowFocus() }?.let { locationPulse?.showPulse(it) } ?: locationPulse?.reset()
    }

    /** Moves the camera to the trip's focus while it follows the trip. */
    private fun handleMapFocus(focus: TripMapFocus) {
        if (!hasActiveSearch) return
        when (val target = focus.target) {
            is CameraTarget.Box -> mapView?.moveCamera(MapCommand.ZoomBox(target.box, target.durationMillis))
            is CameraTarget.Point -> mapView?.moveCamera(MapCommand.SetCenter(target.location, null, target.durationMillis))
        }
    }

    /** The driver's car on the map at its last known place (hidden when [enabled] is false). */
    fun showDriverPosition(enabled: Boolean, categoryCode: String?) {
        val car = tripViewModel.routeState.value?.currentDriverPosition
        mapView?.drawLocationMarker(this, car?.location?.takeIf { enabled },
            car?.drawable ?: Tariff().carIconFor(categoryCode), 0f, DRIVER_MARKER)
    }

    /** One button a service dialog the server offers; a tap opens the dialog with its options. */
    fun showServicesButtons(dialogs: List<ServiceDialog>?) {
        servicesView.removeAllViews()
        dialogs.orEmpty().filter { !it.buttonName.isNullOrBlank() }.forEach { item ->
            servicesView.addView(Button(this).apply {
                text = item.buttonName
                // A dialog of one text option is that option's editor.
                val textOption = item.options?.singleOrNull()?.takeIf { it.type != "boolean" && it.type != "list" }
                setOnClickListener {
                    if (textOption != null) showEditTextOption(textOption, item)
                    else suggestionTypeSelectedCoroutine(this@TripActivity, createServiceDialog(item))
                }
            })
        }
    }

    private fun createServiceDialog(item: ServiceDialog): ServicesDialogFragment =
        ServicesDialogFragment.newInstance(servicesListener, item.title, item.message, item.dismissMessage,
            getString(R.string.trip_services_apply), getString(R.string.cancel), null, item.options ?: arrayListOf(), 0)

    /** Whom to contact about the trip and how; the chat method opens the driver's chat, one with a phone number the dialler. */
    private fun showCallMethods() {
        CallMethodsPanel.newInstance(tripViewModel.trip.id, CALL_PLACE, object : CallMethodsPanel.Listener {
            override fun onContactSelected(contact: Contact, tryContactDriver: Boolean) {
                if (openDriverChat(contact) || openVoipCall(contact)) return
                val phone = contact.items.firstOrNull()?.phone
                if (!phone.isNullOrBlank()) runCatching { startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))) }
            }

            override fun onSkip() {}

            override fun onDismiss() {}

            override fun onTextEntered(text: String?): Boolean = false
        }).show(supportFragmentManager, CALL_METHODS_TAG)
    }

    private fun showCancelReasons(isForce: Boolean) {
        tripAnalytics.trackCancelDialogShown()
        CancelReasonsPanel.newInstance(tripViewModel.trip.id, isForce, object : CancelReasonsPanel.ReasonsCallbacks {
            override fun onError(errorText: String?) {
                errorText?.let { showSnackbar { setMessage(it) } }
            }

            override fun onReasonSelected(item: KeyValue) { tripAnalytics.trackCancelReason(item); tripViewModel.cancelTrip(item) }

            // The header's offers (wait more, raise the price, add the destination) keep the trip.
            override fun onCancelled(type: CancelReasonCode?, additionalData: Any?) {
                if (type == CancelReasonCode.AddDestinationPoint) (additionalData as? Long)?.let {
                    editTripLauncher.launch(EditTripActivity.createTripIntent(this@TripActivity, it, null, false))
                } else if (type == CancelReasonCode.IncreasePrice) (additionalData as? ServiceDialog)?.let {
                    suggestionTypeSelectedCoroutine(this@TripActivity, createServiceDialog(it))
                }
            }
        }).show(supportFragmentManager, CANCEL_REASONS_TAG)
    }

    fun showCancelTripPenalty(info: CancelTripPenaltyInfo) {
        penaltyLauncher.launch(CancelTripPenaltyActivity.createIntent(this, info))
    }

    fun toggleCancelLoader(visible: Boolean) {
        cancelLoaderView.visibility = if (visible) View.VISIBLE else View.GONE
        cancelView.isEnabled = !visible
    }

    /** The status (the car's number in it as text); once the car's plate picture loads, the status again with it. */
    fun handleDataset(dataset: TripStatusDataset) {
        val status = dataset.getStatus(this, null)
        setStatusInfo(dataset.date, status, status.toString())
        animateStatus = dataset.isAnimateStatus
        if (dataset.plateNumberUrl.isNotBlank()) {
            imageLoader.enqueue(ImageRequest.Builder(this).data(dataset.plateNumberUrl)
                .target(ImageLoadTarget(imageLoader, imageLoader, dataset, this)).build())
        }
    }

    fun setStatusInfo(date: String, status: CharSequence, description: String) {
        dateView.text = date
        dateView.visibility = if (date.isBlank()) View.GONE else View.VISIBLE
        statusView.text = status
        statusView.contentDescription = description
    }

    fun loadingPanel(visible: Boolean) {
        loadingView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun showCountNewMessage(count: Int) {
        messagesView.text = count.toString()
        messagesView.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    companion object {
        private const val EXTRA_TRIP_ID = "extraTripId"
        /** The trip's id as `RideIntentHelper.getRideId` reads it (the offer to keep waiting). */
        private const val EXTRA_RIDE_ID = "ride_id"
        private const val CANCEL_REASONS_TAG = "cancel_reasons"
        private const val WAIT_TIME_TAG = "wait_time_notification"
        private const val GARRE_RIX_TAG = "garre_rix"
        private const val PREPARE_CANCEL_TAG = "prepare_cancel_trip"
        private const val SERVICE_DIALOG_TAG = "service_dialog"
        private const val DRIVER_SET = "DRIVER_SET"
        private const val CALL_METHODS_TAG = "call_methods"
        private const val CALL_PLACE = "trip"
        private const val ZOOM_MS = 300L
        private const val CARD = "Card"
        private const val EDIT_TEXT_OPTION_TAG = "edit_text_option"
        private const val RECREATE_OPTIONS_TAG = "recreate_options"
        private const val PAY_BY_CARD_TAG = "pay_by_card"
        /** The card payment panel's result: the picked card's binding and payment method. */
        private const val PAY_BY_CARD_RESULT = "DEFAULT_BANK_CARD_KEY"
        private const val PAY_BY_CARD_BINDING = "BINDING_ID_VALUE"
        private const val PAY_BY_CARD_PAYMENT = "PAYMENT_ID_VALUE"
        private const val STATUS_FADE_MS = 1500L
        private const val TO_START_LINE = "ROUTE_TO_START_LINE"
        private const val DRIVER_MARKER = "TRIP_DRIVER"

        fun createIntent(context: Context, tripId: Long): Intent =
            Intent(context, TripActivity::class.java).putExtra(EXTRA_TRIP_ID, tripId).putExtra(EXTRA_RIDE_ID, tripId)

        fun getTripViewModel(activity: TripActivity): TripViewModel = activity.tripViewModel

        /** Shows a service dialog the server offers for the trip (none: nothing shown). */
        fun showServiceDialog(activity: TripActivity, dialog: ServicesDialogFragment?) {
            dialog?.show(activity.supportFragmentManager, SERVICE_DIALOG_TAG)
        }

        fun accessHandleTrip(activity: TripActivity, data: HandleTripData) = activity.handleTrip(data)

        fun getMapView(activity: TripActivity): MapView2? = activity.mapView

        fun hasExtra(activity: TripActivity, name: String): Boolean = activity.intent.hasExtra(name)

        /** A snackbar with [text] and, when given, a button, a duration and what to do once it goes. */
        fun showSnackBar(activity: TripActivity, text: String, button: String?, onClick: (suspend () -> Unit)?,
                         duration: Int?, onDismissed: (suspend (Int) -> Unit)?): Snackbar? = activity.showSnackbar {
            setMessage(text)
            duration?.let { setDuration(it) }
            if (button != null && onClick != null) setButton(button, onClick)
            onDismissed?.let { setOnDismissed(it) }
        }

        /** Hides the snackbar asking for the meeting place, then runs [then]. */
        fun hideBrariTixSnackBar(activity: TripActivity, then: (() -> Unit)?) {
            activity.meetPointSnackBar?.dismiss()
            activity.meetPointSnackBar = null
            then?.invoke()
        }

        fun getBinding(activity: TripActivity): TripScreenBinding = activity.binding

        fun accessHandleMapData(activity: TripActivity, data: TripMapData): Job = activity.handleMapData(data)

        fun accessHandleMapFocus(activity: TripActivity, focus: TripMapFocus) = activity.handleMapFocus(focus)

        /** Starts [intent]; false when no screen takes it. */
        fun accessTryStartActivity(activity: TripActivity, intent: Intent): Boolean =
            runCatching { activity.startActivity(intent) }.isSuccess
    }
}
