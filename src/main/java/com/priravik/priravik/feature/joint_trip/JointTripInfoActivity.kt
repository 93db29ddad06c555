/*
 * Shows one joint trip: a map with the route and its markers, a bottom sheet with driver, route
 * points, seats and notes, and actions to call, chat, share, cancel, ask for feedback or book. The
 * activity is the passive view of JointTripInfoPresenter: onCreate attaches it and calls load, and
 * the presenter answers through onTripLoaded and updateTripInfo, whose code reads most of its data
 * back from the presenter. The map is built on the first updateTripInfo and redrawn only when
 * marker or route coordinates change, and routeLocked keeps the camera still after the rider uses
 * the map controls. The bottom sheet's state and slide offset drive the footer, the map controls
 * and the map's upward shift, and processOnStart runs only once loading has finished and the
 * activity is started.
 */
package com.priravik.priravik.feature.joint_trip

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import attrs.AttrIds
import app.ui.graphics.AvatarBitmaps.createBadgeBitmap
import coil.request.ImageRequest
import coil.target.Target
import colors.ChatColors
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.feature.widget.RatingView
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.chat.ChatActivity
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.feature.onboarding.OnboardingActivity
import com.priravik.priravik.feature.photo.ViewPhotoActivity
import com.priravik.priravik.feature.ticket.TicketActivity
import com.priravik.priravik.feature.tickettypes.TicketTypesFragment
import com.priravik.priravik.feature.trip.call.CallMethodsPanel
import com.priravik.priravik.struct.InputFieldState
import com.priravik.priravik.struct.JointTripInfo
import com.priravik.priravik.ui.fragments.FioPanel
import com.priravik.priravik.ui.fragments.SelectSeatsDialogFragment
import com.priravik.tools.MiUiHelper
import com.priravik.tools.StringExtension
import app.dialog.createConfirmDialog
import contacts.Contact
import contacts.ContactItem
import com.priravik.priravik.feature.joint_trip.JointTripBinding
import app.analytics.DialogAnalyticsListener
import app.dialog2.alertDialog
import app.ui.animateHide
import app.ui.dpToPxInt
import app.ui.hide
import app.ui.resolveThemeAttr
import app.ui.setInvisible
import app.ui.setOnDebouncedClickListener
import app.ui.setPaddingBottom
import app.ui.setVisibilityState
import app.ui.show
import app.ui.showMessage
import geo.GeoLocation
import icons.IconResources
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.text.openDeepLink
import app.loader.LoaderOptions
import util.DigitConverter
import util.FeatureFlags
import location.LocationCenterListener
import app.map.command.MapCommand
import app.map.OverlayBinder
import app.map.Ticker
import app.map3.updateCurrentLocation
import app.map2.MapLocation
import app.map2.MapOptions
import app.map2.MapView2
import app.map2.MapViewFactory
import app.map2.toLatLng
import app.applinks.AppUtils
import app.settings2.DoubleParameters
import app.map.markers.drawRouteLines
import app.map.markers.drawRouteMarkers
import app.dialog3.ScreenEvent
import strings.StringRes
import styles.AppStyles
import app.linkitems.KeyValue
import app.res.LayoutIds
import tripresources.ViewIds
import kotlin.math.abs

/**
 * Also registers as a LocationCenterListener in processOnStart, so location updates reach
 * onLocationChanged and refresh the location button.
 */
class JointTripInfoActivity : JointTripInfoBaseActivity(), JointTripInfoView, LocationCenterListener {
    /**
     * Must be assigned before onCreate runs, because onCreate attaches it and calls load; the view
     * callbacks below query it for trip data rather than taking most data as arguments.
     */
    lateinit var presenter: JointTripInfoPresenter
    /**
     * Most tracking calls pass presenter.getTripInfoValue(), so they expect the presenter to hold
     * a loaded trip.
     */
    lateinit var analytics: JointTripTracker

    /**
     * Supplies the MAP_START_ZOOM value that mapStartZoom reads on every access, falling back to
     * 17.0.
     */
    lateinit var getDoubleSystemParameterUseCase: DoubleParameters

    /**
     * Builds the map view inside binding.mapPanel in onCreate; a null result leaves mapController
     * and pressController null, and every map call below is then skipped.
     */
    lateinit var mapInflater: MapViewFactory

    /**
     * Receives the shown and chosen-option events of the cancel confirmation dialog.
     */
    lateinit var dispatcher: DialogAnalyticsListener

    /**
     * Null before onCreate, when the factory returned no map, and after onDestroy; each use goes
     * through ?. or a local null check.
     */
    private var mapController: MapView2? = null
    /**
     * Press-and-hold driver for the zoom buttons, created only when a map exists; onCallTouch and
     * onChatTouch call into it.
     */
    private var pressController: Ticker? = null

    /**
     * False until the first processOnStart, so presenter.start receives false once and true on
     * every later start.
     */
    private var wasStarted = false
    /**
     * Pending auto-hide for the loader. Kept as a field so showLoader can remove an earlier one
     * before posting a new one, and hideLoader can stop it firing after a manual hide.
     */
    private var hideLoaderRunnable: Runnable? = null
    /**
     * Latest slideOffset from the sheet callback: 0 when collapsed and 1 when expanded, per
     * BottomSheetBehavior. currentSheetOffsetPx scales the sheet's open height by it.
     */
    private var slideProgress = 0f
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    /**
     * Created in createMap; onRouteMapReady switches its overlay on binding.mapPanel according to
     * the snow-effect flag in the auth data.
     */
    private var carMarker: OverlayBinder? = null

    private lateinit var binding: JointTripBinding

    /**
     * While true, setStartLocation ignores recentring unless forced, so a route refresh doesn't
     * pull the camera away from where the rider moved it. Set on releasing a zoom control and by
     * setInteractionActive, cleared at the end of createMap.
     */
    private var routeLocked = false

    private var lastPoint: MapLocation? = null
    /**
     * Copies of the last coordinates drawn on the map. updateRouteOnMap compares new data with
     * these and redraws only on a difference.
     */
    private var routePoints: MutableList<MapLocation> = mutableListOf()
    private var pathPoints: MutableList<MapLocation> = mutableListOf()

    /**
     * Keeps the map controls, the booking footer and the map's upward shift in step with the
     * sheet's state and drag.
     */
    private var bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        // Largest top (lowest on-screen position) the sheet has reached, -1 until the first slide
        // that isn't settling; the map shift is measured from it.
        private var lastTop = -1

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (BottomSheetBehavior.STATE_COLLAPSED == newState) {
                // Posted so the controls' animation starts after this state callback returns;
                // collapsing also hides the footer.
                binding.mapControls.root.post { showHeaderPanel() }
                hideFooterPanel()
            }
            // Dragging, settling and hidden states return here, so only a settled open sheet hides
            // the map controls and shows the footer.
            if (BottomSheetBehavior.STATE_HALF_EXPANDED != newState && BottomSheetBehavior.STATE_EXPANDED != newState) {
                return
            }
            binding.mapControls.root.post { hideLocationPanel() }
            showFooter()
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // The first reference top is not taken while settling, since a settling sheet is
            // between positions; while lastTop stays -1, dy is negative and the map is not moved.
            if (lastTop < 0) {
                if (bottomSheetBehavior?.state != BottomSheetBehavior.STATE_SETTLING)
                    lastTop = binding.bottomSheet.top
            } else if (lastTop < binding.bottomSheet.top) {
                lastTop = binding.bottomSheet.top
            }
            // The map rises by half of the sheet's rise above its lowest point, with integer
            // halving: lastTop 1400 and top 1000 give dy 400 and translationY -200; dy 401 also
            // gives -200.
            val dy = lastTop - binding.bottomSheet.top
            if (dy >= 0)
                binding.mapPanel.translationY = (dy / 2) * -1f

            slideProgress = slideOffset
        }
    }

    /**
     * One instance for the activity's life, returned as-is by loaderOptions().
     */
    private val windowConfig = LoaderOptions(false)

    /**
     * Centres the camera on the first point at mapStartZoom and records it in lastPoint. An empty
     * list does nothing, and while routeLocked is set only a forced call moves the camera.
     */
    private fun setStartLocation(
        list: List<MapLocation>,
        force: Boolean = false
    ) {
        val point = list.firstOrNull()
        if (point != null && (!routeLocked || force)) {
            mapController?.moveCamera(
                MapCommand.SetCenter(
                    point,
                    mapStartZoom.toFloat()
                )
            )
            lastPoint = point
        }
    }

    /**
     * Bottom padding keeps the map's content clear of the sheet's peek and, when booking is open,
     * of the footer. With peek 332 px, footer 150 px and 32dp = 64 px, the padding is 546 px;
     * without booking it is 396 px.
     */
    private fun updateMapPadding() {
        if (presenter.isBookingAvailable()) {
            binding.clMapContainer.setPaddingBottom(
                dpToPxInt(32) + binding.bFooter.measuredHeight + (bottomSheetBehavior?.peekHeight ?: 0)
            )
        } else {
            binding.clMapContainer.setPaddingBottom(dpToPxInt(32) + (bottomSheetBehavior?.peekHeight ?: 0))
        }
    }

    /**
     * Exact double equality, pair by pair and in order. Two empty lists are equal; after the first
     * mismatch the && stops reading the other list, though the fold still walks every index.
     */
    private fun coordsEqual(
        list1: List<MapLocation>,
        list2: List<MapLocation>
    ): Boolean {
        return list1.size == list2.size && list1.foldIndexed(true) { index, res, val1 ->
            res && list2.getOrNull(index).let { val2 ->
                val1.latitude == val2?.latitude && val1.longitude == val2?.longitude
            }
        }
    }

    /**
     * Runs in a coroutine of the activity's scope. It reads tile styles from the login data,
     * starts the camera on the first marker, sets up zoom controls and the car overlay, then runs
     * onMapCreated.
     */
    private fun createMap(onMapCreated: (() -> Unit)?): Job = launch {
        val tileSourceInfo = legacyLoginDataHolder.authData?.tileSourceInfo
        // With no marker points the map is left uninitialised and onMapCreated never runs, so the
        // map loader stays visible until a later updateTripInfo finds markers.
        val point = presenter.markerPoints().firstOrNull() ?: return@launch
        val mapOptions = MapOptions(
            tileSourceInfo?.dayStyleUrl ?: "",
            tileSourceInfo?.nightStyleUrl ?: "",
            MapOptions.CameraTarget.PointTarget(point, mapStartZoom.toFloat()),
            java.util.Locale.getDefault()
        )
        // bottomPadding is offsetY from the sheet's current position, so the first camera target
        // sits above the collapsed sheet.
        mapController?.init(mapOptions, 350, endPadding = 350, bottomPadding = offsetY)
        launch { ZoomControlsInitializer(this@JointTripInfoActivity).run() }
        carMarker = OverlayBinder(this@JointTripInfoActivity, this@JointTripInfoActivity)
        onMapCreated?.invoke()
        // The lock is cleared in a child coroutine after the callback, so route refreshes move the
        // camera again once the map is built.
        launch { routeLocked = false }
    }

    /**
     * Redraws only what changed, then recentres on the first marker if anything changed, including
     * a change of route line alone. The recentring is still subject to routeLocked.
     */
    private fun refreshRoute() {
        val changedMarkers = updateRouteOnMap(presenter.markerPoints(), presenter.routePoints())
        if (changedMarkers) {
            setStartLocation(presenter.markerPoints())
        }
        updateLocationButton()
    }

    /**
     * Returns true if markers or route line differ from the cached copies. Each part is redrawn
     * and re-cached on its own, so a changed route with unchanged markers redraws only the lines.
     */
    private fun updateRouteOnMap(markerPositions: List<MapLocation>, routePoints: List<MapLocation>): Boolean {
        var changed = false

        if (!coordsEqual(pathPoints, markerPositions)) {
            changed = true
            mapController?.let(fun(it) {
                it.drawRouteMarkers(this@JointTripInfoActivity, markerPositions)
            })

            // The cache is updated even when mapController is null, so a later call with identical
            // markers does not draw them.
            pathPoints.clear()
            pathPoints.addAll(markerPositions)
        }

        if (!coordsEqual(this.routePoints, routePoints)) {
            changed = true
            mapController?.let(fun(it) {
                // The end pieces join markers to the route: start from the first marker to the
                // first route point, end from the last route point to the last marker.
                // listOfNotNull drops a missing end, so with no route points each piece holds one
                // point or none.
                it.drawRouteLines(
                    this@JointTripInfoActivity,
                    listOfNotNull(markerPositions.firstOrNull(), routePoints.firstOrNull()),
                    listOfNotNull(routePoints.lastOrNull(), markerPositions.lastOrNull()),
                    routePoints,
                    isDarkThemeUseCase.isDarkMode()
                )
            })

            this.routePoints.clear()
            this.routePoints.addAll(routePoints)
        }

        return changed
    }

    /**
     * Runs once createMap has built the map: draws the route, hides the map spinner and sets the
     * car overlay, with the snow effect off when the auth data or its flag is absent.
     */
    private fun onRouteMapReady() {
        refreshRoute()
        binding.pbMapLoader.hide()
        carMarker?.setOverlayVisible(
            legacyLoginDataHolder.authData?.mapFlags?.isSnowEffect ?: false,
            binding.mapPanel
        )
    }

    // Vertical offset of the map center so the route stays visible above the bottom sheet
    private val offsetY: Int
        get() = binding.mapPanel.measuredHeight - currentSheetOffsetPx() * 3 / 5 - binding.mapPanel.measuredHeight / 2

    /**
     * Acts on the first contact method. A method with confirmation text is opened and reported
     * only after the rider confirms; otherwise it is opened and reported at once.
     */
    private fun handleContact(contact: Contact, tryContactDriver: Boolean) {
        // first() throws on an empty item list, so every contact passed in needs at least one
        // method.
        val method = contact.items.first()
        if (method.confirmation.isNotEmpty()) {
            showDialogFragment(supportFragmentManager,
                createConfirmDialog(method.confirmation, {
                    presenter.onContactMethodSelected(contact.type, method.type)
                    openContactMethod(method)
                }), "ACTIVITY_DIALOG_TAG"
            )
        } else {
            // An emergency SMS method opens the messaging app with the prepared body. If no app
            // accepts the intent, the exception is caught and a snackbar shown; in the
            // confirmation path this type goes through openContactMethod instead.
            if (method.type == "sms_emergency_contact") {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + method.phone))
                    .putExtra("sms_body", method.sms)
                runCatching { startActivity(intent) }
                    .onFailure {
                        showSnackbar { setMessage(stringManager.getString(StringRes.no_app_to_open)) }
                    }
            } else {
                openContactMethod(method)
            }

            presenter.onContactMethodSelected(contact.type, method.type)
        }

        // Marks the driver as contacted as soon as a contact is picked, before any confirmation
        // dialog has been answered.
        if (tryContactDriver) {
            presenter.markDriverContacted()
        }
    }

    fun getMapView(): MapView2? = mapController

    fun getBinding(): JointTripBinding = binding

    /** A map gesture begun by the rider: route refreshes stop moving the camera. */
    fun setInteractionActive(active: Boolean) {
        routeLocked = active
    }

    /**
     * Only stores the point; the camera doesn't move.
     */
    fun updateLastLocation(location: MapLocation?) {
        lastPoint = location
    }

    fun loaderOptions(): LoaderOptions {
        return windowConfig
    }

    /**
     * The dialog's range comes from presenter.seatsLimit(), not from freeSeats. Confirming
     * dismisses the dialog, tracks the chosen count and books that many seats; cancelling
     * dismisses and tracks only.
     */
    override fun showSeatsSelection(freeSeats: Int) {
        analytics.trackReservDialogOpen(presenter.getTripInfoValue())
        val dialog = SelectSeatsDialogFragment.create(object : SelectSeatsDialogFragment.SeatsCallbacks {
            override fun onSeatsConfirmed(instance: DialogInterface?, value: Int) {
                instance?.dismiss()
                analytics.trackReservOkClick(presenter.getTripInfoValue(), value)
                presenter.bookSeats(value)
            }

            override fun onSeatsCancelled(instance: DialogInterface?) {
                instance?.dismiss()
                analytics.trackCancelDialogBack(presenter.getTripInfoValue())
            }
        }, presenter.seatsLimit())
        dialog.show(supportFragmentManager, "ACTIVITY_DIALOG_TAG")
    }

    /**
     * Picking a ticket type hands it and this activity to the presenter, which opens the ticket.
     */
    override fun showTicketTypes() {
        val dialog = TicketTypesFragment.newInstance(object : TicketTypesFragment.Listener {
            override fun onTicketTypeSelected(type: KeyValue) {
                presenter.openTicket(this@JointTripInfoActivity, type)
            }
        })
        dialog.show(supportFragmentManager, "ACTIVITY_DIALOG_TAG")
    }

    /**
     * Three cases: a drawable is displayed, no drawable while the presenter says a photo exists
     * shows a spinner, and otherwise the whole photo frame is hidden. A failed load (null) with
     * hasDriverPhoto() true therefore leaves the spinner showing.
     */
    fun showDriverPhoto(bitmap: Drawable?) {
        when {
            bitmap != null -> {
                binding.flDriverPhoto.show()
                binding.ivDriverPhoto.setColorFilter(0)
                binding.ivDriverPhoto.setImageDrawable(bitmap)
                // If the spinner was showing, it fades out over 250 ms while the photo grows in
                // from 40% scale, 8dp lower and transparent, starting 150 ms later. Cancelling
                // first stops an earlier run from fighting this one.
                if (binding.pbPhotoLoader.visibility == View.VISIBLE) {
                    binding.pbPhotoLoader.animate().cancel()
                    binding.pbPhotoLoader.animate().setDuration(250L).alpha(0f)
                        .withEndAction { hideProgressFade() }
                        .start()
                    binding.ivDriverPhoto.animate().cancel()
                    binding.ivDriverPhoto.translationY = dpToPxInt(8).toFloat()
                    binding.ivDriverPhoto.scaleX = 0.4f
                    binding.ivDriverPhoto.scaleY = 0.4f
                    binding.ivDriverPhoto.alpha = 0f
                    binding.ivDriverPhoto.show()
                    binding.ivDriverPhoto.animate()
                        .setStartDelay(150L).setDuration(250L).alpha(1f)
                        .scaleX(1f).scaleY(1f).translationY(1f).start()
                } else {
                    binding.pbPhotoLoader.hide()
                    binding.ivDriverPhoto.show()
                }
            }

            // setInvisible keeps the photo's space, so the frame doesn't resize while the spinner
            // shows.
            presenter.hasDriverPhoto() -> {
                binding.flDriverPhoto.show()
                binding.ivDriverPhoto.setInvisible()
                binding.pbPhotoLoader.show()
            }

            else -> {
                binding.flDriverPhoto.hide()
            }
        }
    }

    /**
     * Restores alpha after the fade so the spinner is visible when shown again.
     */
    private fun hideProgressFade() {
        binding.pbPhotoLoader.hide()
        binding.pbPhotoLoader.alpha = 1f
    }

    /**
     * The feedback panel: picking a contact works as on the call button. Skipping marks the driver
     * contacted and opens the trip chat, but only with a trip id. Dismissing opens a new ticket of
     * the type keyed "6" when the presenter passed such a type.
     */
    override fun showFeedback(tripId: Long?, ticketTypes: List<KeyValue>?) {
        val dialog2 = CallMethodsPanel.newInstance(
            tripId,
            "feedback",
            object : CallMethodsPanel.Listener {
                override fun onContactSelected(contact: Contact, tryContactDriver: Boolean) {
                    handleContact(contact, tryContactDriver)
                }

                override fun onSkip() {
                    tripId?.let {
                        presenter.markDriverContacted()
                        ChatActivity.startChat(this@JointTripInfoActivity, it)
                    }
                }

                override fun onDismiss() {
                    ticketTypes?.run {
                        this.firstOrNull { it.key == "6" }?.let {
                            TicketActivity.startNewTicket(this@JointTripInfoActivity, tripId, it, true)
                        }
                    }
                }

                override fun onTextEntered(text: String?): Boolean {
                    return false
                }
            },
            true
        )
        dialog2.show(supportFragmentManager, "ACTIVITY_DIALOG_TAG")
    }

    /**
     * A null or empty status hides the label; otherwise the description is set for accessibility.
     */
    fun showStatus(status: CharSequence?, statusDescription: CharSequence?) {
        if (status != null && status.isNotEmpty()) {
            binding.tvStatus.show()
            binding.tvStatus.text = status
            binding.tvStatus.contentDescription = statusDescription
        } else {
            binding.tvStatus.hide()
        }
    }

    override fun onBooked() {
        analytics.trackProceed(presenter.getTripInfoValue())
    }

    override fun close() {
        finish()
    }

    /**
     * Shows the loader with text and arranges its hide. With an icon, the loader's own result
     * display hides after hideAfterMillis and the posted runnable is skipped. Without one, a
     * positive delay posts the runnable and zero or less leaves the loader up until hideLoader.
     */
    override fun showLoader(
        text: String?,
        icon: Bitmap?,
        hideAfterMillis: Long,
        doAfterHide: (() -> Unit)?
    ) {
        // The old runnable is removed before a new one replaces the field, so an earlier delayed
        // hide can't close this loader early.
        binding.loaderContainer.loader.removeCallbacks(hideLoaderRunnable)
        hideLoaderRunnable = Runnable {
            // isAliveForUi() guards callbacks that run after a delay, when the activity may be
            // finishing.
            if (isAliveForUi()) {
                if (doAfterHide != null) doAfterHide() else hideLoader()
            }
        }
        binding.loaderContainer.loader.show(this, text)
        if (icon != null) {
            binding.loaderContainer.loader.showResult(
                SpannableString(StringExtension.fromHtml(text)),
                hideAfterMillis
            ) {
                if (isAliveForUi()) {
                    if (doAfterHide != null) doAfterHide() else hideLoader()
                }
            }
            return
        }
        if (hideAfterMillis > 0L) {
            binding.loaderContainer.loader.postDelayed(hideLoaderRunnable, hideAfterMillis)
        }
    }

    override fun setProgressVisible(visible: Boolean) {
        binding.progressOverlay.setVisibilityState(visible)
    }

    override fun showOnboarding(type: String?) {
        startActivity(
            OnboardingActivity.createIntent(this, type)
        )
    }

    override fun showError(text: String?) {
        showSnackbar { setMessage(text) }
    }

    override fun setCallEnabled(enable: Boolean) {
        binding.fabCall.isEnabled = enable
    }

    /**
     * Saving shows the loader before the presenter saves; lastFocusFirst asks the panel to focus
     * its first field.
     */
    override fun showFioPanel(
        name: InputFieldState,
        surname: InputFieldState,
        patronymic: InputFieldState
    ) {
        val panel = FioPanel.newInstance(
            stringManager.getString(StringRes.enter_your_name),
            name,
            surname,
            patronymic,
            lastFocusFirst = true,
            saveButtonText = stringManager.getString(StringRes.save),
            callbacks = object : FioPanel.Callbacks {
                override fun onSave(name: String?, surname: String?, patronymic: String?, withoutPatronymic: Boolean) {
                    showLoader()
                    presenter.saveFio(name, surname, patronymic, withoutPatronymic)
                }
            }
        )
        panel.showSafely(supportFragmentManager, "ACTIVITY_DIALOG_TAG")
    }

    override fun onSeatsCountChanged(seatsCount: Int) {
        analytics.trackReservGd(presenter.getTripInfoValue(), seatsCount)
    }

    /**
     * Rebuilds the screen from the presenter's current state; safe to call repeatedly, as each
     * block sets both the shown and the hidden case.
     */
    override fun updateTripInfo() {
        val map = mapController
        // Until the map is ready every update calls createMap again; once it is ready, updates
        // only refresh the route.
        if (map != null && map.isReady) {
            refreshRoute()
        } else {
            createMap { onRouteMapReady() }
        }

        binding.fabShare.setVisibilityState(
            !presenter.shareUrl().isNullOrEmpty()
        )
        binding.ivVerified.setVisibilityState(presenter.isDriverVerified())
        val status = presenter.infoMessage()
        if (status != null && status.isNotEmpty()) {
            binding.tvInfoMessage.show()
            binding.tvInfoMessage.text = status
        } else {
            binding.tvInfoMessage.hide()
        }

        // Registers the status callback on each update; the label is then filled by showStatus.
        presenter.observeStatus { text, description -> showStatus(text, description) }

        val url = presenter.driverPhotoThumbnailUrl()
        val photoView = binding.ivDriverPhoto
        // Coil loads the thumbnail with the URL as both cache keys, tied to the view's lifecycle
        // owner. Coil's builder keeps a single target, so the later custom target is used and the
        // photo reaches the view only through showDriverPhoto.
        val request = ImageRequest.Builder(photoView.context)
            .data(url)
            .diskCacheKey(url)
            .memoryCacheKey(url)
            .lifecycle(photoView.findViewTreeLifecycleOwner())
            .target(photoView)
            .target(object : Target {
                override fun onSuccess(result: Drawable) {
                    showDriverPhoto(result)
                }

                override fun onStart(placeholder: Drawable?) {}

                override fun onError(error: Drawable?) {
                    showDriverPhoto(null)
                }
            })
            .build()
        imageLoader.enqueue(request)
        val noticeText = presenter.noticeText()
        if (noticeText != null) {
            binding.tvNotice.text = noticeText
            binding.llNotice.show()
        } else {
            binding.llNotice.hide()
        }
        if (presenter.isCallAvailable()) {
            binding.fabCall.show()
            binding.tvCall.show()
        } else {
            binding.fabCall.hide()
            binding.tvCall.hide()
        }
        if (presenter.isChatAvailable()) {
            binding.fabChatToDriver.show()
            binding.flChatToDriverContainer.show()
            binding.tvChatToDriver.show()
            val count = presenter.unreadMessagesCount()
            if (count > 0) {
                // A positive unread count shows a badge with the number; zero or less animates the
                // badge away.
                binding.flChatToDriverContainer.showMessage(IconResources.bg_badge, count.toString())
            } else {
                binding.flChatToDriverContainer.animateHide()
            }
        } else {
            binding.fabChatToDriver.hide()
            binding.flChatToDriverContainer.hide()
            binding.tvChatToDriver.hide()
            binding.flChatToDriverContainer.animateHide()
        }
        if (presenter.isCancelAvailable()) {
            binding.fabCancel.show()
            binding.tvCancel.show()
        } else {
            binding.fabCancel.hide()
            binding.tvCancel.hide()
        }
        // Skipped while the feedback spinner is up, so an update during a feedback request doesn't
        // bring the button back under the spinner.
        if (binding.fabFeedbackLoader.visibility != View.VISIBLE) {
            if (presenter.isFeedbackAvailable()) {
                binding.fabFeedback.show()
                binding.tvFeedback.show()
            } else {
                binding.fabFeedback.hide()
                binding.tvFeedback.hide()
            }
        }
        val points = presenter.tripPoints()
        // Rows are rebuilt only when the point count changes; with an equal count each existing
        // row is rewritten in place, including its icon, so no text or badge from earlier points
        // survives.
        val needRebuild = binding.llRoutePoints.childCount != points.size
        if (needRebuild) {
            binding.llRoutePoints.removeAllViews()
        }
        for (i in points.indices) {
            val jointTripPoint = points.getOrNull(i)
            val view = if (needRebuild) {
                View.inflate(
                    this@JointTripInfoActivity,
                    LayoutIds.item_joint_trip_point,
                    null
                )
            } else {
                binding.llRoutePoints.getChildAt(i)
            }
            view?.findViewById<TextView>(ViewIds.textView_Title)?.text = jointTripPoint?.title
            view?.findViewById<TextView>(ViewIds.textView_Description)?.let {
                it.text = jointTripPoint?.subtitle
                if (it.text.isNullOrEmpty()) {
                    it.hide()
                } else {
                    it.show()
                }
            }
            val typeImageView: ImageView? = view?.findViewById(ViewIds.imageView_Type)
            val lineTop: View? = view?.findViewById(ViewIds.line_Top)
            val lineBottom: View? = view?.findViewById(ViewIds.line_Bottom)

            // The first branch wins for a single point, so one point gets the start icon, no lines
            // and the start tint. For longer lists the first row draws a line down, the last a
            // line up, and middle rows both.
            when (i) {
                0 -> {
                    lineTop?.visibility = View.GONE
                    lineBottom?.visibility = if (points.size > 1) View.VISIBLE else View.GONE
                    typeImageView?.setColorFilter(
                        ContextCompat.getColor(
                            this@JointTripInfoActivity,
                            ChatColors.point_start
                        )
                    )
                }
                points.size - 1 -> {
                    lineTop?.visibility = View.VISIBLE
                    lineBottom?.visibility = View.GONE
                    typeImageView?.colorFilter = null
                }
                else -> {
                    lineTop?.visibility = View.VISIBLE
                    lineBottom?.visibility = View.VISIBLE
                    typeImageView?.colorFilter = null
                }
            }
            // Middle rows get resource 0, which clears the icon before the numbered badge below
            // replaces it.
            typeImageView?.setImageResource(
                when (i) {
                    0 -> IconResources.ic_point_start
                    points.size - 1 -> IconResources.ic_point_finish
                    else -> 0
                }
            )

            // Intermediate points are marked with their ordinal number
            if (points.size > 2 && i > 0 && i < points.size - 1) {
                typeImageView?.let {
                    // The badge shows the point's index: with four points, rows 1 and 2 get "1"
                    // and "2", and the start and finish keep their icons.
                    it.setImageBitmap(
                        createBadgeBitmap(
                            12,
                            ContextCompat.getColor(
                                this@JointTripInfoActivity,
                                ChatColors.point_number
                            ),
                            -1,
                            i.toString(),
                            9,
                            false,
                            this@JointTripInfoActivity
                        )
                    )
                }
            }

            if (needRebuild) {
                binding.llRoutePoints.addView(view)
            }
        }

        binding.tvSummary.text = presenter.summary()
        binding.tvSubSummary.text = presenter.subSummary()

        // The free-seat chip uses Persian digits when that flag is on. Its background is the theme
        // accent with alpha 26 of 255, about a tenth opaque.
        if (presenter.isBookingAvailable()) {
            with(binding.chipFreeSeats) {
                text = if (FeatureFlags.isPersianDigitsEnabled()) {
                    DigitConverter.toPersianDigits(presenter.freeSeats().toString())
                } else {
                    presenter.freeSeats().toString()
                }
                chipBackgroundColor = ColorStateList.valueOf(
                    ColorUtils.setAlphaComponent(
                        resolveThemeAttr(AttrIds.accentColor),
                        26
                    )
                )
                show()
            }
        } else {
            // setInvisible keeps the chip's space, so the summary layout doesn't shift when
            // booking closes.
            binding.chipFreeSeats.setInvisible()
        }
        val desc = presenter.comment()
        if (!desc.isNullOrEmpty()) {
            binding.tvComment.text = desc
            binding.llComment.show()
        } else {
            binding.llComment.hide()
        }
        if (presenter.isExtraInfoVisible()) {
            binding.llExtraInfo.show()
        } else {
            binding.llExtraInfo.hide()
        }

        // The footer shows only when booking is possible and the sheet is expanded or half
        // expanded, matching what the sheet callback does on those states.
        if (presenter.isBookingAvailable()) {
            if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
                showFooter()
            } else if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                showFooter()
            } else {
                hideFooterPanel()
            }
        } else {
            hideFooterPanel()
        }

        updateMapPadding()
        // Posted so alignSheetToMap measures positions after this update's views are laid out.
        binding.bottomSheet.post { alignSheetToMap() }
    }

    /**
     * Removing the pending runnable stops a delayed hide or doAfterHide from running after a
     * manual hide.
     */
    override fun hideLoader() {
        binding.loaderContainer.loader.hide(this)
        binding.loaderContainer.loader.removeCallbacks(hideLoaderRunnable)
    }

    /**
     * Sets up the layout, the sheet, map controls, click handlers, insets and the map, then
     * attaches the presenter and starts loading. Order matters: binding must exist before every
     * handler, and the map must exist before load can trigger updateTripInfo.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = JointTripBinding.inflate(layoutInflater)
        val loggedIn = setLayoutSafely(binding.root)
        // When the layout can't be set, nothing else is set up and the presenter is never
        // attached.
        if (!loggedIn) return
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setTheme(AppStyles.JointTripTheme)

        val darkTheme = isDarkThemeUseCase.isDarkMode()

        // Light status bar icons on MIUI / EMUI
        if (!darkTheme && (MiUiHelper.isEmUi() || MiUiHelper.isMiUi())) {
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or 0x00002000
        }

        // The sheet starts collapsed with peek 0; alignSheetToMap later sets the real peek.
        // Expanded, it stops 64dp below the top.
        bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet)
        bottomSheetBehavior?.setPeekHeight(0)
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
        bottomSheetBehavior?.setExpandedOffset(dpToPxInt(64))
        bottomSheetBehavior?.addBottomSheetCallback(bottomSheetCallback)

        binding.mapControls.location.hide()
        binding.mapControls.compass.hide()

        // The zoom buttons use raw touch listeners so holding them drives the Ticker and release
        // locks the route's camera.
        binding.mapControls.zoomIn.setOnTouchListener { v, event ->
            onCallTouch(v, event)
        }

        binding.mapControls.zoomOut.setOnTouchListener { v, event ->
            onChatTouch(v, event)
        }

        // Centres on the rider only with fine-location permission and a known location, animating
        // over 1000 ms at the start zoom.
        binding.mapControls.location.setOnClickListener {
            if (AppUtils.hasFineLocationPermission(applicationContext)) {
                locationCenter.lastLocation?.let { location ->
                    mapController?.moveCamera(
                        MapCommand.SetCenter(
                            location.toLatLng(),
                            mapStartZoom.toFloat(),
                            1000L
                        )
                    )
                }
            }
        }

        binding.ibBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        binding.rvRating.setCallbacks(object : RatingView.RatingChangeListener {
            override fun onRatingChanged(value: Int) {
                Toast.makeText(applicationContext, "Open rating screen $value", Toast.LENGTH_SHORT).show()
            }
        })

        // Opens the full photo only for a non-empty URL, passing the photo view for the
        // transition.
        binding.flDriverPhoto.setOnClickListener {
            presenter.driverPhotoUrl()?.let { photo ->
                if (photo.isNotEmpty()) {
                    val name = presenter.driverName()

                    ViewPhotoActivity.launch(
                        this,
                        photo,
                        name,
                        binding.ivDriverPhoto
                    )
                }
            }
        }

        // Shares the URL as plain text with the app name as subject; an empty URL is still shared,
        // since only null is skipped.
        binding.fabShare.setOnDebouncedClickListener {
            presenter.shareUrl()?.let { url ->
                Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, buildConfiguration.appName)
                    putExtra(
                        Intent.EXTRA_TEXT,
                        String.format(stringManager.getString(StringRes.share_trip_text), buildConfiguration.appName, url)
                    )
                }.let {
                    startActivity(Intent.createChooser(it, null))
                }
            }
        }

        // Opens the driver contact panel; skip and dismiss do nothing here, unlike the feedback
        // panel.
        binding.fabCall.setOnDebouncedClickListener {
            if (isAliveForUi()) {
                analytics.trackCallClick()
                CallMethodsPanel.newInstance(
                    presenter.callTripId(),
                    "driver",
                    object : CallMethodsPanel.Listener {
                        override fun onContactSelected(contact: Contact, tryContactDriver: Boolean) {
                            handleContact(contact, tryContactDriver)
                        }

                        override fun onSkip() {
                        }

                        override fun onDismiss() {
                        }

                        override fun onTextEntered(text: String?): Boolean {
                            return false
                        }
                    },
                    false
                ).show(supportFragmentManager, "ACTIVITY_DIALOG_TAG")
            }
        }

        binding.fabChatToDriver.setOnDebouncedClickListener {
            if (isAliveForUi()) {
                Toast.makeText(applicationContext, "Chat", Toast.LENGTH_SHORT).show()
            }
        }

        // Cancelling asks first: "no" and back-out are tracked, and only the cancel button calls
        // presenter.cancelTrip. The shown event is sent before the dialog is displayed.
        binding.fabCancel.setOnDebouncedClickListener {
            if (isAliveForUi()) {
                analytics.trackCancelClick(
                    presenter.getTripInfoValue(),
                    presenter.freeSeats()
                )
                val dialog = alertDialog {
                    message = stringManager.getString(StringRes.cancel_trip_question)
                    configureContent {
                        setOnCancel {
                            analytics.trackCancelDialogBack(presenter.getTripInfoValue())
                        }
                    }
                    configureButtons {
                        addDefaultButton(stringManager.getString(StringRes.no)) {
                            dispatcher.onDialogAction(
                                ScreenEvent.TripCancelConfirm.TripCancelConfirmOption.TripCancelConfirmBack
                            )
                            analytics.trackCancelDialogBack(presenter.getTripInfoValue())
                        }
                        addButton(stringManager.getString(StringRes.cancel_trip)) {
                            dispatcher.onDialogAction(
                                ScreenEvent.TripCancelConfirm.TripCancelConfirmOption.TripCancelConfirmCancel
                            )
                            analytics.trackCancelOkClick(presenter.getTripInfoValue(), presenter.freeSeats())
                            presenter.cancelTrip()
                        }
                    }
                }
                dispatcher.onDialogShown(ScreenEvent.TripCancelConfirm)
                showDialogFragment(supportFragmentManager, dialog, "ACTIVITY_DIALOG_TAG")
            }
        }

        // Shows the spinner before the request so repeated taps hit the spinner rather than the
        // hidden button.
        binding.fabFeedback.setOnDebouncedClickListener {
            if (isAliveForUi()) {
                setFeedbackLoading(true)
                presenter.requestFeedback(this)
            }
        }

        binding.bReport.setOnClickListener {
            if (isAliveForUi()) {
                Toast.makeText(applicationContext, "Report trip", Toast.LENGTH_SHORT).show()
            }
        }

        // Pushes the header and the map controls below the status bar. Insets are returned
        // unconsumed so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.clHeader) { v, windowInsets ->
            val statusBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
            val container = v.layoutParams as ConstraintLayout.LayoutParams
            container.topMargin = statusBarInsets.top
            v.layoutParams = container
            val panel = binding.mapControls.root
            val panelParams = panel.layoutParams as ViewGroup.MarginLayoutParams
            panelParams.topMargin = statusBarInsets.top
            panel.layoutParams = panelParams
            windowInsets
        }

        // Asks for insets now so the margins apply on first layout.
        ViewCompat.requestApplyInsets(binding.clHeader)

        // Any section of the footer button tracks proceed and starts booking.
        binding.bFooter.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(index: Int) {
                analytics.trackProceed(presenter.getTripInfoValue())
                presenter.bookTrip()
            }
        })

        binding.bFooter.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // One-shot: the listener removes itself on the first layout and sets map padding
                // from the footer's first measured height.
                v.removeOnLayoutChangeListener(this)
                updateMapPadding()
            }
        })

        val map = mapInflater.createView(binding.mapPanel)
        if (map != null) {
            pressController = Ticker(map)
        }
        mapController = map
        // The rider's own moves of the map lock the route's camera, as a released map control does.
        launch { MapGestureCollector(this@JointTripInfoActivity).collect() }

        (presenter as Presenter<JointTripInfoView>).attach(this, this)
        // The presenter is attached before load so callbacks from loading find a view.
        presenter.load(this, intent)
    }

    /**
     * Map references are dropped before the base teardown, and the presenter's running job is
     * cancelled before destroy.
     */
    override fun onDestroy() {
        mapController = null
        pressController = null
        super.onDestroy()

        (presenter as? Presenter<*>)?.presenterJob?.cancel()
        presenter.destroy()
    }

    /**
     * While the presenter's job is still running, the new intent waits until that job completes;
     * otherwise it is handled now.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val job = (presenter as? Presenter<*>)?.presenterJob
        if (job != null && job.isActive) {
            (presenter as? Presenter<*>)?.presenterJob?.invokeOnCompletion {
                presenter.handleNewIntent(intent)
            }
            return
        }
        presenter.handleNewIntent(intent)
    }

    /**
     * Before loading completes this does nothing, and onTripLoaded calls processOnStart instead
     * once the activity is started.
     */
    override fun onStart() {
        super.onStart()
        if ((presenter as? Presenter<*>)?.isJobCompleted() == true) {
            processOnStart()
        }
    }

    /**
     * Registers for location updates, waits for a location in a coroutine and starts the
     * presenter, telling it whether this is a repeat start.
     */
    private fun processOnStart() {
        locationCenter.addListener(this)
        launch { locationCenter.awaitLocationResult() }
        presenter.start(wasStarted)
        wasStarted = true
    }

    override fun onStop() {
        super.onStop()
        presenter.stop()
    }

    /**
     * A known location shows the location button; null hides it while keeping its space.
     */
    override fun onLocationChanged(location: GeoLocation?) {
        super<LocationCenterListener>.onLocationChanged(location)
        updateLocationButton()
        if (location != null) {
            binding.mapControls.location.show()
        } else {
            binding.mapControls.location.setInvisible()
        }
    }

    /**
     * Sets the sheet's peek so it reaches the anchor view, and the half-expanded ratio so the
     * header plus footer fit without covering the summary.
     */
    private fun alignSheetToMap() {
        val cardLoc = IntArray(2)
        val mapLoc = IntArray(2)
        binding.bottomSheet.getLocationOnScreen(cardLoc)
        binding.vSheetAnchor.getLocationOnScreen(mapLoc)
        // The peek is the on-screen distance between sheet top and anchor plus 16dp: tops at 1400
        // and 1100 at density 2 give 300 + 32 = 332 px, set without animation.
        val offset = abs(mapLoc[1] - cardLoc[1]) + dpToPxInt(16)
        bottomSheetBehavior?.setPeekHeight(offset, false)
        // The footer is measured at the sheet's width with its height unconstrained, so it reports
        // a height even while it is invisible (measured at its text's width, the next layout drew
        // it that narrow).
        binding.bFooter.measure(View.MeasureSpec.makeMeasureSpec(binding.bottomSheet.width, View.MeasureSpec.EXACTLY), 0)
        // Height the half-expanded sheet needs: top padding, header and footer.
        val full = binding.bottomSheet.paddingTop +
                binding.llSheetHeader.measuredHeight +
                binding.bFooter.measuredHeight
        val summaryY: Float = binding.llSummary.y
        val sheetHeight: Float = binding.clRootContainer.height.toFloat()
        // seed is the summary's vertical position as a fraction of the root's height; a zero
        // height makes it infinite or NaN, and the later checks fall back from that.
        val seed = (summaryY / sheetHeight)
        val halfExpanded = full / binding.bottomSheet.measuredHeight.toFloat()
        // The ratio is capped so ratio plus seed stays below 0.99: ratio 0.3 with seed 0.2 stays
        // 0.3, while with seed 0.8 it becomes 0.19.
        val offset2 = if (halfExpanded + seed >= 0.99f) 0.99f - seed else halfExpanded
        // BottomSheetBehavior rejects ratios outside (0, 1), so zero, negative, infinite or NaN
        // values fall back to 0.5.
        bottomSheetBehavior?.setHalfExpandedRatio(
            if (offset2 > 0f && offset2 < 1f) {
                offset2
            } else {
                0.5f
            }
        )
    }

    /**
     * The button and the map's position dot need both a location and a map; otherwise the button
     * is hidden and the map left unchanged.
     */
    private fun updateLocationButton() {
        val location = locationCenter.lastLocation
        val map: MapView2? = mapController
        if (location == null || map == null) {
            binding.mapControls.location.setInvisible()
        } else {
            map.updateCurrentLocation(location.toLatLng())
            binding.mapControls.location.show()
        }
    }

    /**
     * Snackbars sit above the footer while it is visible, otherwise above the root container.
     */
    fun snackAnchorView(): View {
        return if (binding.bFooter.visibility == View.VISIBLE) {
            binding.bFooter
        } else {
            binding.clRootContainer
        }
    }

    /**
     * Moves the map controls up by the sheet's current height and fades them in over 150 ms, made
     * visible as the animation starts.
     */
    private fun showHeaderPanel() {
        binding.mapControls.root.animate()
            .translationY(currentSheetOffsetPx() * -1f)
            .alpha(1f).setDuration(150L)
            .withStartAction { showLocationPanelStart() }
            .withEndAction { }
            .start()
    }

    private fun showLocationPanelStart() {
        binding.mapControls.root.show()
    }

    private fun showFooter() {
        if (presenter.isBookingAvailable()) {
            // Cancelling stops a running hide, whose end action would otherwise make the footer
            // invisible after this show; ViewPropertyAnimator skips end actions on cancel.
            binding.bFooter.animate().cancel()
            binding.bFooter.animate()
                .translationY(0f)
                .alpha(1f).setDuration(150L)
                .withStartAction { showFooterStart() }
                .start()
        }
    }

    private fun showFooterStart() {
        binding.bFooter.show()
    }

    /**
     * Slides the footer down by its own height while fading, and marks it invisible only when the
     * animation finishes.
     */
    private fun hideFooterPanel() {
        with(binding.bFooter) {
            animate().cancel()
            animate().translationY(binding.bFooter.height.toFloat())
                .alpha(0f)
                .setDuration(150L)
                .withEndAction { hideFooterEnd() }
                .start()
        }
    }

    private fun hideFooterEnd() {
        binding.bFooter.setInvisible()
    }

    /**
     * A null method or link is passed as an empty link; when openDeepLink returns false the rider
     * gets a snackbar.
     */
    private fun openContactMethod(method: ContactItem?) {
        if (!openDeepLink(this, method?.link.orEmpty(), packageName, false)) {
            showSnackbar { setMessage(stringManager.getString(StringRes.no_app_to_open)) }
        }
    }

    /**
     * Sheet height above the bottom: peek plus the open part scaled by slideProgress. Peek 332,
     * height 1800 and progress 0.5 give 332 + 734 = 1066 px.
     */
    private fun currentSheetOffsetPx(): Int {
        val anchorPx = bottomSheetBehavior?.peekHeight ?: 0
        val targetPosition = anchorPx + (binding.bottomSheet.height - anchorPx) * slideProgress
        return targetPosition.toInt()
    }

    /**
     * Slides the controls down by their own height and fades them; they become invisible at the
     * end.
     */
    private fun hideLocationPanel() {
        with(binding.mapControls.root) {
            with(animate()) {
                translationY(binding.mapControls.root.height.toFloat())
                    .alpha(0f).setDuration(150L)
                    .withEndAction { hideLocationEnd() }
                    .start()
            }
        }
    }

    private fun hideLocationEnd() {
        binding.mapControls.root.setInvisible()
    }

    /**
     * Booking trips open with the sheet expanded. If the activity started while loading was still
     * running, onStart skipped processOnStart, so it runs here.
     */
    override fun onTripLoaded() {
        analytics.trackOpen(presenter.getTripInfoValue())
        if (presenter.isBookingAvailable()) {
            bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        }

        if (isStarted()) {
            processOnStart()
        }
    }

    /**
     * Bound to zoomIn. Down starts the Ticker, and release or cancel stops it, locks the camera,
     * and refreshes the zoom controls. Returning true consumes the gesture, so no click fires.
     */
    private fun onCallTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                pressController?.startTicks()
                binding.mapControls.zoomIn.isPressed = true
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                pressController?.cancelTicks()
                binding.mapControls.zoomIn.isPressed = false
                // Set in a coroutine, so it lands after the current touch dispatch returns.
                launch { routeLocked = true }
                launch { ZoomControlsRefresher(this@JointTripInfoActivity).run() }
                return true
            }

            else -> {
                return false
            }
        }
    }

    /**
     * Bound to zoomOut; down calls stopTicks rather than startTicks, and release does the same
     * locking and refresh as onCallTouch.
     */
    private fun onChatTouch(view: View, event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                pressController?.stopTicks()
                binding.mapControls.zoomOut.isPressed = true
                true
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                pressController?.cancelTicks()
                binding.mapControls.zoomOut.isPressed = false
                launch { routeLocked = true }
                launch { ZoomControlsRefresher(this@JointTripInfoActivity).run() }
                true
            }
            else -> false
        }
    }

    /**
     * Read on every access, so a changed parameter applies to the next camera move.
     */
    private val mapStartZoom: Double
        get() = getDoubleSystemParameterUseCase.getDouble(
            "MAP_START_ZOOM", 17.0
        )

    /**
     * Swaps the feedback button for its spinner; updateTripInfo leaves the button alone while the
     * spinner shows.
     */
    override fun setFeedbackLoading(visible: Boolean) {
        if (visible) {
            binding.fabFeedbackLoader.show()
            binding.fabFeedback.setInvisible()
        } else {
            binding.fabFeedbackLoader.hide()
            binding.fabFeedback.show()
        }
    }

    companion object {

        /**
         * Opens the screen for a trip, passing -1 as its id when the trip is null. Any exception
         * from building or starting the intent is swallowed, so a failed launch is silent.
         */
        fun start(context: Context, jointTripInfo: JointTripInfo?) {
            runCatching {
                val intent = Intent(
                    context,
                    JointTripInfoActivity::class.java
                ).putExtra("extraJointTripId", jointTripInfo?.getId() ?: -1L)

                runCatching {
                    context.startActivity(intent)
                }
            }
        }
    }

}
