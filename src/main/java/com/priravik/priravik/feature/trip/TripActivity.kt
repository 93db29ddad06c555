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

/**
 * The trip screen: the followed trip's status, date and driver, a loader while it loads, the
 * count of the driver's new messages, its cancel with a reason (after its fee, if it has one), the
 * contacts of its driver, the paid-waiting notice, the offer to keep waiting for a driver and the
 * rating of a finished trip; its own actions (chat, pay to the driver, edit) are in TripActions.
 */
class TripActivity : Hilt_TripActivity() {

    val tripViewModel: TripViewModel by viewModels()

    private val waitDriverOffersViewModel: WaitDriverOffersViewModel by viewModels()

    /** Set by the component (TripActivityMembersInjector); the screen sends its trip's events to [tripAnalytics]. */
    lateinit var doubleParameters: DoubleParameters
    lateinit var walletService: WalletService
    lateinit var mapViewFactory: MapViewFactory
    lateinit var tripAnalytics: TripAnalytics
    lateinit var tripState: TripState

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

    /** Whether the status text is animated (a driver is being searched for). */
    var animateStatus = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!setLayoutSafely(layoutInflater.inflate(R.layout.trip_screen, null))) return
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
        showTripActions(trip)
        // The offer to keep waiting is for a trip still searched for.
        if (data.statusWasChanged) (supportFragmentManager.findFragmentByTag(GARRE_RIX_TAG) as? GarreRixPanel)?.dismissAllowingStateLoss()
    }

    /** One button a service dialog the server offers; a tap opens the dialog with its options. */
    fun showServicesButtons(dialogs: List<ServiceDialog>?) {
        servicesView.removeAllViews()
        dialogs.orEmpty().filter { !it.buttonName.isNullOrBlank() }.forEach { item ->
            servicesView.addView(Button(this).apply {
                text = item.buttonName
                setOnClickListener { suggestionTypeSelectedCoroutine(this@TripActivity, createServiceDialog(item)) }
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
                if (openDriverChat(contact)) return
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

    fun handleDataset(dataset: TripStatusDataset) {
        val status = dataset.getStatus(this, null)
        setStatusInfo(dataset.date, status, status.toString())
        animateStatus = dataset.isAnimateStatus
    }

    fun setStatusInfo(date: String, status: CharSequence, description: String) {
        dateView.text = date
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

        fun createIntent(context: Context, tripId: Long): Intent =
            Intent(context, TripActivity::class.java).putExtra(EXTRA_TRIP_ID, tripId).putExtra(EXTRA_RIDE_ID, tripId)

        fun getTripViewModel(activity: TripActivity): TripViewModel = activity.tripViewModel

        /** Shows a service dialog the server offers for the trip (none: nothing shown). */
        fun showServiceDialog(activity: TripActivity, dialog: ServicesDialogFragment?) {
            dialog?.show(activity.supportFragmentManager, SERVICE_DIALOG_TAG)
        }

        fun accessHandleTrip(activity: TripActivity, data: HandleTripData) = activity.handleTrip(data)

        /** Starts [intent]; false when no screen takes it. */
        fun accessTryStartActivity(activity: TripActivity, intent: Intent): Boolean =
            runCatching { activity.startActivity(intent) }.isSuccess
    }
}
