/*
 * Lets the user pick a route point by moving the map under a fixed center marker, then turns the
 * camera center into an address shown in a bottom panel. Map setup waits for
 * baseViewModel.mapOptions; the first options initialize the map and start collecting its gesture
 * and camera flows in the fragment's own coroutine scope. When a gesture ends, a lookup is queued
 * on uiHandler after 500 ms; it snaps to the nearest map object and asks the view model for an
 * address. The view model answers through its error LiveData as an address/throwable pair, which
 * fills the panel and brings the reset button back. Every gesture event first clears uiHandler's
 * queue, so only the newest pending lookup can run.
 */
package com.priravik.priravik.feature.address_text_search

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.activity.addCallback
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import android.content.Intent
import android.net.Uri
import app.ui.graphics.AvatarBitmaps
import app.map.command.MapCommand
import colors.ChatColors as Colors
import com.priravik.feature.widget.TextAccentButton
import com.priravik.feature.widget.pulse
import com.priravik.priravik.exceptions.RegionNotAvailableException
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.feature.main.StateListener
import androidx.core.content.ContextCompat
import databinding.FragmentAddressMapSearchBinding
import drawables.IconResources as Drawables
import com.priravik.priravik.struct.Tariff
import app.ui.hide
import app.ui.setOnDebouncedClickListener
import app.ui.show
import geo.GeoLocation
import app.map4.findClosest
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlin.math.floor
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.order.ui.LocationDialogsViewModel
import app.order.ui.LocationTooltipViewModel
import location.LocationCenterListener
import location.TrackingState
import app.map.markers.invalidateZoomControls
import app.map2.MapLocation
import app.map2.MapEvent
import app.map2.MapViewFactory
import app.map2.TileObject
import app.map2.MapObjectKind
import app.map2.MapOptions
import app.map2.MapView2
import app.map2.toLatLng
import app.map3.updateCurrentLocation
import app.map.DriverMarkers
import mapoverlays.MapOverlayBinder
import mapoverlays.ZoomTicker
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import app.place.RouteAddress
import app.routepoint.toLatLng as toCoordinates
import app.ui2.TriangleDrawable
import strings.Strings
import app.analytics.AddressSearchView

class AddressMapSearchFragment : AddressMapSearchFragmentBase(), StateListener, LocationCenterListener {

    private lateinit var binding: FragmentAddressMapSearchBinding
    @Inject lateinit var searchViewModelFactory: AddressMapPresenter
    @Inject lateinit var mapInflater: MapViewFactory


    /**
     * Created in onViewCreated and cleared in onDestroyView; it stays null when the factory cannot
     * create a view, so every use goes through a null-safe call.
     */
    private var mapView: MapView2? = null
    private var ticker: ZoomTicker? = null
    private var driverMarkers: DriverMarkers? = null
    /**
     * Holds a zoom that changes only when its whole level changes and the new value is nonzero;
     * for example 14.2 to 14.8 keeps 14.2, while 14.8 to 15.1 stores 15.1.
     */
    private var zoom = 0f

    @Inject lateinit var analytics: AddressSearchView
    /**
     * Set when a gesture begins and cleared by the next camera position, so each gesture sends
     * exactly one zoom analytics event.
     */
    private var pendingZoomTrack = false

    private val baseViewModel: AddressMapSearchViewModel by viewModels { SearchViewModelFactory(this) }

    private val locationDialogsViewModel: LocationDialogsViewModel by viewModels(ownerProducer = { requireActivity() })
    private val locationTooltipViewModel: LocationTooltipViewModel by viewModels()

    private val addressTextSearchViewModel: AddressTextSearchViewModel by activityViewModels()
    /**
     * A var so onDestroyView can swap in a fresh lazy, so the next view gets a binder tied to its
     * own view lifecycle owner.
     */
    private var overlayBinderLazy = lazy {
        MapOverlayBinder(requireContext(), viewLifecycleOwner)
    }
    private val overlayBinder get() = overlayBinderLazy.value

    /**
     * The last camera target applied; handleMapOptions compares against it so the camera moves
     * only when a new target arrives.
     */
    private var mapOptionsHandler: MapOptions.CameraTarget = MapOptions.CameraTarget.UnknownTarget
    /**
     * All delayed address lookups and post-gesture UI work go through this handler, and
     * removeCallbacksAndMessages(null) drops every pending one at once.
     */
    private val uiHandler = Handler(Looper.getMainLooper())
    /**
     * True from OnInteractionBegin until Idle, meaning a gesture is in progress; onMarkerClick and
     * its delayed lookup check it so a tap never resolves while the map is being dragged.
     */
    private val mapTileSupplier = AtomicBoolean(false)

    /**
     * Clears the screen for dragging: the reset button shrinks and fades then goes GONE, the point
     * panel slides down by its own height then turns INVISIBLE, and the map controls slide off
     * sideways. Each animator is cancelled first so a running showResetButton animation cannot
     * finish after this one.
     */
    private fun resetButtonAnimate() {
        binding.apply {
            // update btn back
            bReset.animate().cancel()
            bReset.animate()
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setDuration(250)
                .scaleX(0f)
                .scaleY(0f)
                .alpha(0f)
                .withStartAction(null)
                .withEndAction { hideResetButton(this) }
                .start()

            // update point panel
            pointInfo.root.animate().cancel()
            // animate() returns the view's single ViewPropertyAnimator, so the start delay of 0
            // replaces the 350 ms delay that showResetButton sets on the same panel.
            pointInfo.root.animate()
                .setInterpolator(FastOutLinearInInterpolator())
                .setStartDelay(0)
                .setDuration(250)
                .translationY(pointInfo.root.measuredHeight.toFloat())
                .withStartAction(null)
                .withEndAction { hideSearchBar(this) }
                .start()

            // In right-to-left layouts the controls slide the other way, so they leave toward
            // their own edge; with a width of 120 the target translationX is -120 in RTL and 120
            // otherwise.
            val isRtl = (mapControls.root.layoutDirection == View.LAYOUT_DIRECTION_RTL)
            val direction = if (isRtl) -1f else 1f
            mapControls.root.animate().cancel()
            mapControls.root.animate()
                .translationX(direction * mapControls.root.measuredWidth.toFloat())
                .setDuration(250)
                .start()
        }
    }

    /**
     * Picks the panel label and icon from the current point's index. With 4 points, index 0 is the
     * pickup, index 1 is a stop, and indexes 2 and 3 both fall through to the destination title
     * and end icon, because the stop branch excludes both count - 1 and count - 2.
     */
    private fun updateCategoryIcon(){
        val categoryList = binding.pointInfo
        val pos = addressTextSearchViewModel.currentPointIndex()
        val count = addressTextSearchViewModel.numberOfPoints

        categoryList.tvPointLabel.text = when {
            pos == 0 -> {
                localizedContext().getString(Strings.pickupPointTitle)
            }
            pos != (count -1) && pos != (count -2) -> {
                localizedContext().getString(Strings.stopPointTitle)
            }
            else -> {
                localizedContext().getString(Strings.destinationPointTitle)
            }
        }
        // Only the first point gets a tint on the panel icon; for any other point the filter is
        // removed and the center marker takes the accent color instead.
        if(pos == 0) {
            categoryList.ivPointIcon.setColorFilter(
                ContextCompat.getColor(requireContext(), Colors.firstPointTint)
            )
        } else {
            categoryList.ivPointIcon.colorFilter = null
            binding.mmvMarker.setMarkerTint(ContextCompat.getColor(requireContext(), Colors.accent))
        }
        categoryList.ivPointIcon.setImageResource(
            when {
                pos == 0 -> {
                    Drawables.icPointStart
                }
                // Resource 0 clears the image for stops, which the badge bitmap below replaces.
                pos != count - 1 && pos != count - 2 -> 0
                else -> {
                    Drawables.icPointEnd
                }
            }
        )
        // intermediate stops show their number instead of an icon
        if(count > 2 && pos > 0 && pos < (count - 2))
            // The badge text is the index itself; with 5 points, indexes 1 and 2 pass the check
            // and show "1" and "2", while index 3 keeps the end icon.
            categoryList.ivPointIcon.setImageBitmap(
                AvatarBitmaps.createBadgeBitmap(24, ContextCompat.getColor(requireContext(), Colors.stopBadgeBackground), -1,
                    pos.toString(), 14, false, requireContext())
            )
    }

    /**
     * Returns at once when the map is already ready, so later option emissions only reach the
     * camera logic in handleMapOptions. The gesture and camera flows are collected in this
     * fragment's scope.
     */
    private fun initMapManager(mapOptions: MapOptions) {
        if(mapView?.isReady == true) return
        mapOptionsHandler = mapOptions.initialPosition
        mapView?.let {
            it.init(mapOptions)
            binding.pbMapProgress.visibility = View.GONE
            observeViewModels()
        }
        mapView?.gestureEvents?.onEach {
            when(it){
                is MapEvent.OnInteractionBegin -> {
                    // Drops any lookup queued by an earlier Idle so it cannot fire while the user
                    // is dragging.
                    uiHandler.removeCallbacksAndMessages(null)
                    mapTileSupplier.set(true)
                    pendingZoomTrack = true
                    // Stops any address request still running for the previous center before the
                    // map moves away from it.
                    searchViewModel().cancelAddressSearch()
                    uiHandler.post {
                        binding.mmvMarker.startMoving()
                        resetButtonAnimate()
                    }
                }
                is MapEvent.Idle -> {
                    mapTileSupplier.set(false)
                    uiHandler.removeCallbacksAndMessages(null)
                    // A 500 ms debounce: if a new gesture begins within that window,
                    // OnInteractionBegin clears this callback and no lookup happens.
                    uiHandler.postDelayed({
                        invalidateZoomControls()
                        getAddress(mapView?.dataSource?.lastLocation)
                    }, 500)
                }
                is MapEvent.OnClick -> {
                    // Posted rather than run inline so the click is handled on the main thread
                    // after any queued work has been cleared.
                    uiHandler.removeCallbacksAndMessages(null)
                    uiHandler.post {
                        this.onMarkerClick(it)
                    }
                }
                else -> Unit
            }
        }?.launchIn(this)
        // Each camera move feeds the view model the new center and tracks the zoom; if the
        // progress bar is still showing, this is the first sign the map is live, so observers are
        // registered here.
        mapView?.cameraPositions?.onEach { position ->
                    if(binding.pbMapProgress.visibility == View.VISIBLE){
                        binding.pbMapProgress.visibility = View.GONE
                        observeViewModels()
                    }

                    if(pendingZoomTrack) {
                        pendingZoomTrack = false
                        analytics.trackTileZoom(
                            "AddressMapSearchFragment", mapView?.dataSource?.zoom?.zoom, ""
                        )
                    }

                    mapView?.let { mapWidget ->
                        position.let {
                            searchViewModel().updateMapLocation(it.center)
                            if (floor(zoom.toDouble()).toFloat() != floor(it.zoom.zoom.toDouble()).toFloat()) {
                                if(it.zoom.zoom != 0f) {
                                    zoom = it.zoom.zoom
                                }
                            }
                        }
                    }
        }?.launchIn(this)
    }

    /**
     * Does nothing during a gesture or before the marker is shown. Otherwise it recenters on the
     * tapped spot over 300 ms and, after 500 ms, looks up that spot unless a gesture started in
     * the meantime.
     */
    private fun onMarkerClick(event: MapEvent.OnClick) {
        if (mapTileSupplier.get()) return
        if (binding.mmvMarker.visibility == View.VISIBLE) {
            binding.mmvMarker.startMoving()
            resetButtonAnimate()
            mapView?.moveCamera(MapCommand.SetCenter(event.location, durationMilliseconds = 300L))
            uiHandler.postDelayed({
                if (!mapTileSupplier.get()) {
                    getAddress(event.location)
                }
            }, 500)
        }
    }

    private fun searchViewModel(): AddressMapSearchViewModel {
        return baseViewModel
    }

    private fun invalidateZoomControls() {
        binding.mapControls.let {
            launch {
                mapView?.let { mapWidget ->
                    mapWidget.invalidateZoomControls(it.zoomIn, it.zoomOut)
                }
            }
        }
    }

    /**
     * Registers every view-model observer once the map exists. Despite its name, the error
     * LiveData carries the resolved address as first and the failure as second, and both go to
     * showAddressResult.
     */
    private fun observeViewModels(){
        baseViewModel.error.observe(viewLifecycleOwner) { pair ->
            val address = pair?.first
            showAddressResult(address, pair?.second)
            // Waits 300 ms before stopping the marker and showing the reset button. When
            // highlightMapObjects is set, it also recenters on the address coordinates, or on the
            // last map location if those are missing.
            uiHandler.postDelayed({
                binding.mmvMarker.stopMoving()
                showResetButton()
                if(baseViewModel.highlightMapObjects) {
                    val geoPoint = address?.toCoordinates()
                        ?.toLatLng() ?: mapView?.dataSource?.lastLocation
                    geoPoint?.let { mapView?.let { mapView -> mapView.moveCamera(MapCommand.SetCenter(geoPoint, durationMilliseconds = 300L)) } }
                }
            }, 300)
        }

        baseViewModel.telbeVex.observe(viewLifecycleOwner, Observer { list ->
            analytics.onCountChanged(list.size)
            // Passes the LiveData's current value rather than the observed list. Each item
            // supplies its bearing and an icon from its categoryCode, and the second lambda
            // returns true for every item.
            driverMarkers?.updateDrivers(
                baseViewModel.telbeVex.value ?: emptyList(),
                { it.bearing },
                { true },
                { Tariff().carIconFor(it.categoryCode) },
            )
        })

        baseViewModel.snowEffect.observe(viewLifecycleOwner) {
            overlayBinder.bind(it, binding.flMapContainer)
        }

        locationDialogsViewModel.dialogEventLiveData.observe(viewLifecycleOwner){
            (activity as? BaseActivity)?.handleLocationPermissions()
        }

        this.locationTooltipViewModel.locationClicksLiveData.observe(viewLifecycleOwner){
            pulse(binding.mapControls.location)
        }

        locationTooltipViewModel.tooltipVisibleLiveData.observe(viewLifecycleOwner){
            binding.mapControls.locationTooltip.visibility = if(it) View.VISIBLE else View.GONE
        }
        // The marker becomes visible only here, and onMarkerClick checks this visibility, so taps
        // are ignored until observers are in place.
        binding.mmvMarker.visibility = View.VISIBLE
        invalidateZoomControls()
        // Pushes the last known location to the map at once instead of waiting for the next
        // location callback.
        onLocationChanged(locationCenter.lastLocation)
    }

    /**
     * When location turns on, the tooltip is hidden and the search view model is told. When it
     * turns off, the tooltip may be shown once the fragment is started, and only while the first
     * point is being edited.
     */
    override fun onEnabledChanged(isEnabled: Boolean) {
        locationTooltipViewModel.cancelTooltip()
        if (isEnabled) {
            binding.mapControls.locationTooltip.visibility = View.GONE
            addressTextSearchViewModel.onLocationAvailable()
        } else {
            runWhenStarted {
                if(addressTextSearchViewModel.currentPointIndex() == 0)
                    locationTooltipViewModel.updateTooltipVisibility("AddressMapSearchFragment")
            }
        }
    }

    override fun onLocationChanged(location: GeoLocation?) {
        mapView?.let { view ->
            location?.let { location ->
                view.updateCurrentLocation(
                    location.toLatLng()
                )
            }
        }
    }

    override fun onDismissed() {
        locationTooltipViewModel.cancelTooltip()
        binding.mapControls.locationTooltip.visibility = View.GONE
        addressTextSearchViewModel.onLocationAvailable()
    }

    /**
     * Restores the analytics state from the hosting activity's intent extras before inflating the
     * layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        analytics.restoreState(
            activity?.intent?.extras, true
        )
        binding = FragmentAddressMapSearchBinding.inflate(inflater, container, false)
        return binding.root
    }
    /**
     * Releases every view-bound object; the location listener is also removed in onStop, so this
     * removal covers a view destroyed without a matching stop.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mapView = null
        ticker = null
        driverMarkers?.cancelAnimations()
        driverMarkers = null
        overlayBinderLazy = lazy { MapOverlayBinder(requireContext(), viewLifecycleOwner) }
        locationCenter.removeListener(this)
        uiHandler.removeCallbacksAndMessages(null)
    }
    /**
     * Fetches telbeVex only for the first point, and resets the tooltip before it may be shown
     * again for that same point.
     */
    override fun onStart() {
        super.onStart()
        locationCenter.addListener(this)
        if(addressTextSearchViewModel.currentPointIndex() == 0) {
            baseViewModel.getTelbeVex()
        }
        locationTooltipViewModel.cancelTooltip()
        if(addressTextSearchViewModel.currentPointIndex() == 0)
            locationTooltipViewModel.updateTooltipVisibility("AddressMapSearchFragment")
    }
    /**
     * Stops location callbacks and the telbeVex job while the fragment is not visible.
     */
    override fun onStop() {
        super.onStop()
        locationCenter.removeListener(this)
        baseViewModel.cancelTelbeVexJob()
    }
    /**
     * mapOptions is observed against the view lifecycle, so its first value arrives only after
     * this method returns and has assigned mapView below.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        baseViewModel.mapOptions.observe(viewLifecycleOwner, MapOptionsHandlerRef(this)::invoke)
        // shift the marker up by its own height
        (binding.mmvMarker.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            // measure(0, 0) measures with unspecified constraints, so measuredHeight is known
            // before layout; a 48 px marker raises bottomMargin by 48.
            binding.mmvMarker.measure(0, 0)
            bottomMargin+= binding.mmvMarker.measuredHeight
        }
        with(binding) {
            // The back press reaches the callback added below, which runs resetMapOnBack.
            bReset.setOnClickListener {
                analytics.onStart()
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
            mapControls.root.visibility = View.VISIBLE
            mapControls.driverPosition.visibility = View.GONE

            // Holding the button zooms continuously through the ticker, and release or cancel
            // stops it. Other actions return false so they are not consumed. The logged value is
            // the current zoom plus 1, or 1 when the zoom is unknown.
            mapControls.zoomIn.setOnTouchListener { _: View, event: MotionEvent ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        analytics.trackRouteZoom("AddressMapSearchFragment", (mapView?.dataSource?.zoom?.zoom?:0f)+1)
                        ticker?.startZoomIn()
                        mapControls.zoomIn.isPressed = true
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        ticker?.stop()
                        mapControls.zoomIn.isPressed = false
                        invalidateZoomControls()
                    }
                    else -> return@setOnTouchListener false
                }
                return@setOnTouchListener true
            }

            // Mirrors the zoom-in handler, logging the current zoom minus 1, or -1 when the zoom
            // is unknown.
            mapControls.zoomOut.setOnTouchListener { _: View, event: MotionEvent ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        analytics.trackMapZoom("AddressMapSearchFragment", (mapView?.dataSource?.zoom?.zoom?:0f)-1)
                        ticker?.startZoomOut()
                        mapControls.zoomOut.isPressed = true
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        ticker?.stop()
                        mapControls.zoomOut.isPressed = false
                        invalidateZoomControls()
                    }
                    else -> return@setOnTouchListener false
                }
                return@setOnTouchListener true
            }

            mapControls.locationTooltipArrow.setImageDrawable(TriangleDrawable(
                ContextCompat.getColor(requireContext(), Colors.accent))
            )

            mapControls.locationTooltipText.setOnDebouncedClickListener {
                mapControls.location.performClick()
            }

            // Acts only when handleLocationPermissions returns true. With no last known location
            // it shows a snackbar and runs getAddressFlow; otherwise it recenters on that location
            // and looks it up directly.
            mapControls.location.setOnDebouncedClickListener {
                analytics.trackScreenZoom("AddressMapSearchFragment", mapView?.dataSource?.zoom?.zoom)
                locationTooltipViewModel.onLocationButtonClicked()
                (requireActivity() as? BaseActivity)?.let {
                    if(it.handleLocationPermissions()){
                        val latLng = locationCenter.lastLocation

                        val geoPoint = latLng?.toLatLng()

                        if(geoPoint == null) {
                            showSnackbar {
                                setMessage(localizedContext().getString(Strings.locationNotFound))
                                setDuration(0)
                            }
                            launch {
                                getAddressFlow()
                            }
                        } else {
                            mapView?.moveCamera(MapCommand.SetCenter(geoPoint, durationMilliseconds = 300L))
                            getAddress(geoPoint)
                        }
                    }
                }
            }



            // The factory may return null, and then ticker and driverMarkers stay null, so zoom
            // buttons and marker updates do nothing.
            val mapView = mapInflater.createView(flMapContainer)
            if (mapView != null) {
                ticker = ZoomTicker(mapView)
                driverMarkers = DriverMarkers(requireContext(), mapView, debugManager)
            }

            this@AddressMapSearchFragment.mapView = mapView

            updateCategoryIcon()
            // Bound to the view lifecycle, so the callback is removed with the view and cannot act
            // on a destroyed binding.
            activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
                resetMapOnBack()
            }

        }
    }
    override fun onLocationCenterStateChanged(state: TrackingState, additionalData: Any?) {
        super.onLocationCenterStateChanged(state, additionalData)
    }
    private fun resetMapOnBack() {
        analytics.trackTypeClose(addressTextSearchViewModel.addressTypeTag())
        findNavController().navigateUp()
    }
    private fun showResetButton() {
        binding.apply {
            // update btn back
            bReset.animate().cancel()
            bReset.animate()
                .setInterpolator(OvershootInterpolator())
                .setDuration(250)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .withStartAction { showResetStart(this) }
                .withEndAction(null)
                .start()

            // update point panel
            pointInfo.root.animate().cancel()
            pointInfo.root.animate()
                .setInterpolator(LinearOutSlowInInterpolator())
                .setStartDelay(350)
                .setDuration(250)
                .translationY(0f)
                .withStartAction { showSearchBarStart(this) }
                .withEndAction(null)
                .start()

            mapControls.root.animate().cancel()
            mapControls.root.animate()
                .translationX(0f)
                .setDuration(250)
                .start()
        }
        invalidateZoomControls()
    }
    private fun hideResetButton(b: FragmentAddressMapSearchBinding) {
        b.bReset.visibility = View.GONE
    }
    private fun hideSearchBar(b: FragmentAddressMapSearchBinding) {
        b.pointInfo.root.visibility = View.INVISIBLE
    }
    private fun showResetStart(b: FragmentAddressMapSearchBinding) {
        b.bReset.alpha = 0f
        b.bReset.scaleX = 0f
        b.bReset.scaleY = 0f
        b.bReset.visibility = View.VISIBLE
    }
    private fun showSearchBarStart(b: FragmentAddressMapSearchBinding) {
        b.pointInfo.root.translationY = b.pointInfo.root.measuredHeight.toFloat()
        b.pointInfo.root.visibility = View.VISIBLE
    }
    /**
     * Searches within the flags' pinSectorRadius of the point for objects of the BrariTixAndPoi
     * kind. It returns null when auth data or flags are missing, when nothing is found, or when
     * the closest result lacks the object or its distance.
     */
    private fun findClosestPoint(geoPoint: MapLocation): Pair<TileObject?, Double?>? {
        val city = legacyLoginDataHolder.authData
        val cityPolygon = city?.flags ?: return null
        val s = cityPolygon.pinSectorRadius
        val neighboringPois = mapView?.dataSource?.queryObjects(geoPoint, s, MapObjectKind.BrariTixAndPoi)
            ?.ifEmpty { null }

        neighboringPois?.takeIf { it.isNotEmpty() }?.let {
            it.findClosest(geoPoint)
        }?.takeIf { it.first != null && it.second != null }?.let {
            return it
        }
        return null
    }
    /**
     * Has three panel states: an address with a select button, a region error with a dial button,
     * or everything hidden for any other failure or a null pair.
     */
    private fun showAddressResult(address: RouteAddress?, exception: Throwable?){
        binding.pointInfo.apply {
            if (address != null) {
                tvError.hide()
                tvPointLabel.show()
                ivPointIcon.show()

                tvPointTitle.show()
                tvPointTitle.text = address.getFormattedAddress()

                // The subtitle collapses when the display text is blank, so the title is not
                // followed by an empty row.
                tvPointSubtitle.visibility = if(address.getDisplayText(true).isBlank()) View.GONE else View.VISIBLE
                tvPointSubtitle.text   = address.getDisplayText(true)

                btnAction.show()
                btnAction.setSectionText(0, localizedContext().getString(Strings.selectAddress))
                btnAction.setCallbacks(object : TextAccentButton.OnSectionClickListener {
                    override fun onSectionClick(index: Int) {
                        analytics.onCitySelected(address, addressTextSearchViewModel.currentPointIndex())
                        addressTextSearchViewModel.selectAddress(address , -1)
                        // Leaves the screen only when every route point has an address; otherwise
                        // it stays so the next point can be chosen.
                        if(!addressTextSearchViewModel.hasUnfinishedAddress())
                            activity?.onBackPressedDispatcher?.onBackPressed()
                    }
                })
                analytics.trackAddressZoom(address, mapView?.dataSource?.zoom?.zoom)
            } else {
                if (exception is RegionNotAvailableException) {
                    tvError.show()
                    // Uses the exception's message when it is not blank, else the localized
                    // fallback text.
                    tvError.text = (exception.message?.takeIf(CharSequence::isNotBlank) ?: localizedContext().getString(
                        Strings.regionNotAvailable)
                            )

                    tvPointLabel.hide()
                    ivPointIcon.hide()
                    tvPointTitle.hide()
                    tvPointSubtitle.hide()

                    btnAction.show()
                    btnAction.setSectionText(0, localizedContext().getString(Strings.regionNotAvailableAction))
                    btnAction.setCallbacks(object : TextAccentButton.OnSectionClickListener {
                        override fun onSectionClick(index: Int) {
                            // Opens the dialer with the exception's call-center phone; a null
                            // phone gives a bare "tel:" URI.
                            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${exception.callCenterPhone.orEmpty()}")))
                        }
                    })

                } else {
                    tvError.hide()
                    tvPointLabel.hide()
                    ivPointIcon.hide()
                    tvPointTitle.hide()
                    tvPointSubtitle.hide()
                    btnAction.hide()
                }
            }
        }
    }
    /**
     * The first non-null options initialize the map, and initMapManager stores the same initial
     * position, so the check below is false and the camera is not moved again. Later emissions
     * with a different target recenter on it over 300 ms at its zoom.
     */
    internal fun handleMapOptions(mapOptions: MapOptions?){
        if(mapOptions == null) return
        launch {
            initMapManager(mapOptions)
            if(mapOptionsHandler != mapOptions.initialPosition){
                mapOptionsHandler = mapOptions.initialPosition
                (mapOptions.initialPosition as MapOptions.CameraTarget.PointTarget).let {
                    mapView?.moveCamera(MapCommand.SetCenter(it.location, it.zoom, 300L))
                }
            }
        }
    }
    /**
     * When a nearby object is found, the camera snaps to its first coordinate and the lookup uses
     * that object as the tile. Otherwise it waits for the data source, queries buildings within
     * nearMapObjectRadius, and passes the closest one, or null if there is none. Either way the
     * original point and current zoom are sent.
     */
    private fun getAddress(point: MapLocation?) {
        if(point == null) return
        launch {
            val closestPoint = findClosestPoint(point)
            if (closestPoint != null) {
                closestPoint.first?.coordinates?.firstOrNull()?.let {
                    mapView?.moveCamera(MapCommand.SetCenter(it, durationMilliseconds = 300L))
                }
                baseViewModel.getAddress(
                    point = point,
                    zoom = mapView?.dataSource?.zoom?.zoom,
                    tile = closestPoint.first
                )
            } else {
                val geoPoint = mapView?.awaitDataSource()?.queryObjects(
                    point, baseViewModel.nearMapObjectRadius, MapObjectKind.Building
                )?.let { nearbyBuildings ->
                    nearbyBuildings.findClosest(point)
                }
                baseViewModel.getAddress(point, mapView?.dataSource?.zoom?.zoom, geoPoint?.first)
            }
        }
    }

    private suspend fun getAddressFlow() {
        mapStateCoroutine()
    }

}
