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
import bitmaps.createTextBitmap
import camera.CameraAction
import colors.Colors
import com.priravik.feature.widget.TextAccentButton
import com.priravik.feature.widget.pulse
import com.priravik.priravik.exceptions.RegionNotAvailableException
import com.priravik.priravik.feature.core.LocationPermissionActivity
import com.priravik.priravik.feature.main.LocationStateListener
import compat.ContextColors
import databinding.FragmentAddressMapSearchBinding
import drawables.Drawables
import drivermarkers.getBearing
import drivermarkers.getMarkerColor
import drivermarkers.isAvailable
import extensions.hide
import extensions.setOnDebouncedClickListener
import extensions.show
import geo.Coordinates
import geosearch.findNearest
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlin.math.floor
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import links.openLink
import app.order.ui.LocationDialogsViewModel
import app.order.ui.LocationTooltipViewModel
import locationupdates.LocationEvent
import locationupdates.LocationUpdatesListener
import mapactions.focusOnPoint
import mapactions.updateZoomButtons
import mapapi.GeoPoint
import app.map2.MapEvent
import mapapi.MapInflater
import mapapi.MapObject
import mapapi.MapObjectType
import app.map2.MapOptions
import mapapi.MapWidget
import mapapi.toGeoPoint
import mapmarkers.showUserLocation
import app.map.DriverMarkers
import mapoverlays.MapOverlayBinder
import mapoverlays.ZoomTicker
import motion.EnterInterpolator
import motion.ExitInterpolator
import app.place.RouteAddress
import routegeo.toCoordinates
import shapes.TooltipArrowDrawable
import strings.Strings
import theming.resolveTheme
import tracking.AddressMapAnalytics

class AddressMapSearchFragment : AddressMapSearchFragmentBase(), LocationStateListener, LocationUpdatesListener {

    private lateinit var binding: FragmentAddressMapSearchBinding
    @Inject lateinit var searchViewModelFactory: AddressMapPresenter
    @Inject lateinit var mapInflater: MapInflater


    private var mapView: MapWidget? = null
    private var ticker: ZoomTicker? = null
    private var driverMarkers: DriverMarkers? = null
    private var zoom = 0f

    @Inject lateinit var analytics: AddressMapAnalytics
    private var pendingZoomTrack = false

    /**
     * Built by searchViewModelFactory and scoped to this fragment.
     */
    private val baseViewModel: BaseViewFragment by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                searchViewModelFactory.create() as T
        }
    }

    /**
     * Shared with the activity, while the tooltip view model is shared with the parent fragment.
     */
    private val locationDialogsViewModel: LocationDialogsViewModel by viewModels(ownerProducer = { requireActivity() })
    private val locationTooltipViewModel: LocationTooltipViewModel by viewModels(ownerProducer = { requireParentFragment() })

    private val addressTextSearchViewModel: AddressTextSearchViewModel by activityViewModels()
    /**
     * Lazy because it needs the context and viewLifecycleOwner, which exist only after the view is
     * created; first use is in the overlayVisibility observer.
     */
    private val overlayBinderLazy = lazy {
        MapOverlayBinder(requireContext(), viewLifecycleOwner)
    }
    private val overlayBinder by overlayBinderLazy

    private var mapOptionsHandler: MapOptions.InitialPosition = MapOptions.InitialPosition.Unspecified
    private val uiHandler = Handler(Looper.getMainLooper())
    private val mapTileSupplier = AtomicBoolean(false)

    /**
     * Hides the reset button, slides the point panel down by its own height and moves the map
     * controls off screen. Each animation is cancelled first, and a cancelled animation skips its
     * end action, so a hide cannot complete after a later show.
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
            pointInfo.root.animate()
                .setInterpolator(ExitInterpolator())
                .setStartDelay(0)
                .setDuration(250)
                .translationY(pointInfo.root.measuredHeight.toFloat())
                .withStartAction(null)
                .withEndAction { hideSearchBar(this) }
                .start()

            val isRtl = (mapControls.root.layoutDirection == View.LAYOUT_DIRECTION_RTL)
            // Controls slide off toward the trailing edge: to the right in LTR and to the left in
            // RTL.
            val direction = if (isRtl) -1f else 1f
            mapControls.root.animate().cancel()
            mapControls.root.animate()
                .translationX(direction * mapControls.root.measuredWidth.toFloat())
                .setDuration(250)
                .start()
        }
    }

    private fun updateCategoryIcon(){
        val categoryList = binding.pointInfo
        val pos = addressTextSearchViewModel.currentPointIndex()
        val count = addressTextSearchViewModel.pointsCount()

        // Index 0 is the pickup and the last two indices get the destination title. With 4 points:
        // 0 pickup, 1 stop, 2 and 3 destination.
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
        // Only the pickup tints the panel icon. Other points clear that filter and tint the center
        // marker with the accent color, and a later pickup leaves that marker tint unchanged.
        if(pos == 0) {
            categoryList.ivPointIcon.setColorFilter(
                ContextColors.getColor(requireContext(), Colors.firstPointTint)
            )
        } else {
            categoryList.ivPointIcon.colorFilter = null
            binding.mmvMarker.setMarkerTint(ContextColors.getColor(requireContext(), Colors.accent))
        }
        categoryList.ivPointIcon.setImageResource(
            when {
                pos == 0 -> {
                    Drawables.icPointStart
                }
                // Resource 0 clears the image for stops; their number bitmap is set below.
                pos != count - 1 && pos != count - 2 -> 0
                else -> {
                    Drawables.icPointFinish
                }
            }
        )
        // intermediate stops show their number instead of an icon
        if(count > 2 && pos > 0 && pos < (count - 2))
            // With 5 points, indices 1 and 2 show "1" and "2"; indices 3 and 4 keep the finish
            // icon.
            categoryList.ivPointIcon.setImageBitmap(
                createTextBitmap(24, ContextColors.getColor(requireContext(), Colors.stopPointBackground), -1,
                    pos.toString(), 14, false, requireContext())
            )
    }

    private fun initMapManager(mapOptions: MapOptions) {
        // Repeated mapOptions emissions skip both setup and the event subscription, so only one
        // collector is ever attached.
        if(mapView?.isInitialized() == true) return
        // Stores the first initial position, so handleMapOptions moves the camera only when a
        // later emission carries a different one.
        mapOptionsHandler = mapOptions.initialPosition()
        mapView?.let {
            it.setup(mapOptions)
            binding.pbMapProgress.visibility = View.GONE
            observeViewModels()
        }
        mapView?.events()?.onEach {
            when(it){
                is MapEvent.MoveStarted -> {
                    // Drops any delayed address lookup from an earlier move or click, so a drag
                    // that starts within the 500 ms wait never resolves a stale center.
                    uiHandler.removeCallbacksAndMessages(null)
                    // Stays true until MoveFinished; onMarkerClick and its delayed lookup check
                    // it, so clicks during camera movement do nothing.
                    mapTileSupplier.set(true)
                    // Consumed by the next CameraChanged, so one gesture logs one map-moved event.
                    pendingZoomTrack = true
                    searchViewModel().onMapMoveStarted()
                    uiHandler.post {
                        binding.mmvMarker.startMoving()
                        resetButtonAnimate()
                    }
                }
                is MapEvent.MoveFinished -> {
                    mapTileSupplier.set(false)
                    uiHandler.removeCallbacksAndMessages(null)
                    // The lookup runs 500 ms after the camera stops. A MoveStarted or Click inside
                    // that window removes it, so a chain of quick drags resolves only the final
                    // center.
                    uiHandler.postDelayed({
                        invalidateZoomControls()
                        getAddress(mapView?.state()?.center())
                    }, 500)
                }
                is MapEvent.Click -> {
                    uiHandler.removeCallbacksAndMessages(null)
                    uiHandler.post {
                        this.onMarkerClick(it)
                    }
                }
                is MapEvent.CameraChanged -> {

                    // Observers are attached the first time the progress bar is hidden, here or in
                    // initMapManager. Hiding it marks them as attached, so later camera changes
                    // skip this block.
                    if(binding.pbMapProgress.visibility == View.VISIBLE){
                        binding.pbMapProgress.visibility = View.GONE
                        observeViewModels()
                    }

                    if(pendingZoomTrack) {
                        pendingZoomTrack = false
                        analytics.trackMapMoved(
                            "AddressMapSearchFragment", mapView?.state()?.camera()?.zoom(), ""
                        )
                    }

                    mapView?.let { mapWidget ->
                        mapWidget.state()?.let {
                            searchViewModel().onMapCenterChanged(it.center())
                            // Zoom is compared by whole level: 12.3 to 12.9 keeps the stored 12.3,
                            // while 12.9 to 13.1 stores 13.1. A zoom of 0 is never stored.
                            if (floor(zoom.toDouble()).toFloat() != floor(it.camera().zoom().toDouble()).toFloat()) {
                                if(it.camera().zoom() != 0f) {
                                    zoom = it.camera().zoom()
                                }
                            }
                        }
                    }
                }
                else -> Unit
            }
        }?.launchIn(this)
    }

    private fun onMarkerClick(event: MapEvent.Click) {
        if (mapTileSupplier.get()) return
        if (binding.mmvMarker.visibility == View.VISIBLE) {
            binding.mmvMarker.startMoving()
            resetButtonAnimate()
            // The camera glides to the click over 300 ms. The lookup 500 ms later uses the clicked
            // point and is skipped if another move has started.
            mapView?.perform(CameraAction.MoveTo(event.point(), duration = 300L))
            uiHandler.postDelayed({
                if (!mapTileSupplier.get()) {
                    getAddress(event.point())
                }
            }, 500)
        }
    }

    private fun searchViewModel(): BaseViewFragment {
        return baseViewModel
    }

    private fun invalidateZoomControls() {
        binding.mapControls.let {
            launch {
                mapView?.let { mapWidget ->
                    updateZoomButtons(mapWidget, it.zoomIn, it.zoomOut)
                }
            }
        }
    }

    /**
     * Runs once the map is set up. It also shows the center marker, refreshes the zoom buttons and
     * draws the last known user location.
     */
    private fun observeViewModels(){
        baseViewModel.addressResult().observe(viewLifecycleOwner) { pair ->
            val address = pair?.first
            showAddressResult(address, pair?.second)
            // The result text appears at once. After 300 ms the marker stops, the reset button
            // returns and the camera may focus on the resolved point, or on the current center
            // when the address has no point.
            uiHandler.postDelayed({
                binding.mmvMarker.stopMoving()
                showResetButton()
                if(baseViewModel.shouldFocusAddress()) {
                    val geoPoint = address?.point()?.let(::toCoordinates)
                        ?.let(::toGeoPoint) ?: mapView?.state()?.center()
                    geoPoint?.let { mapView?.let { mapView -> focusOnPoint(mapView, requireContext(), geoPoint) } }
                }
            }, 300)
        }

        baseViewModel.drivers().observe(viewLifecycleOwner, Observer { list ->
            analytics.trackDriversShown(list.size)
            // Reads the LiveData's current value, not the lambda argument; null becomes an empty
            // list.
            driverMarkers?.update(
                baseViewModel.drivers().value ?: emptyList(),
                { getBearing(it) },
                { isAvailable(it) },
                { getMarkerColor(it, requireContext(), resolveTheme(appSettings())) },
            )
        })

        baseViewModel.overlayVisibility().observe(viewLifecycleOwner) {
            overlayBinder.bind(it, binding.flMapContainer)
        }

        locationDialogsViewModel.locationPermissionRequests().observe(viewLifecycleOwner){
            (activity as? LocationPermissionActivity)?.ensureLocationPermission()
        }

        this.locationTooltipViewModel.locationButtonHighlight().observe(viewLifecycleOwner){
            pulse(binding.mapControls.location)
        }

        locationTooltipViewModel.tooltipVisibility().observe(viewLifecycleOwner){
            binding.mapControls.locationTooltip.visibility = if(it) View.VISIBLE else View.GONE
        }
        binding.mmvMarker.visibility = View.VISIBLE
        invalidateZoomControls()
        onLocationChanged(locationProvider().lastLocation())
    }

    override fun onLocationStateChanged(isEnabled: Boolean) {
        locationTooltipViewModel.cancelTooltip()
        if (isEnabled) {
            binding.mapControls.locationTooltip.visibility = View.GONE
            addressTextSearchViewModel.onLocationAvailable()
        } else {
            // With location disabled, the tooltip is scheduled only for the pickup point.
            runWhenReady {
                if(addressTextSearchViewModel.currentPointIndex() == 0)
                    locationTooltipViewModel.scheduleTooltip("AddressMapSearchFragment")
            }
        }
    }

    override fun onLocationChanged(location: Coordinates?) {
        mapView?.let { view ->
            location?.let { location ->
                showUserLocation(
                    view, toGeoPoint(location)
                )
            }
        }
    }

    override fun onLocationEnabled() {
        locationTooltipViewModel.cancelTooltip()
        binding.mapControls.locationTooltip.visibility = View.GONE
        addressTextSearchViewModel.onLocationAvailable()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        analytics.trackScreenOpened(
            activity?.intent?.extras, true
        )
        binding = FragmentAddressMapSearchBinding.inflate(inflater, container, false)
        return binding.root
    }
    /**
     * Pending handler callbacks are removed so a delayed lookup or marker update never touches a
     * destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mapView = null
        ticker = null
        driverMarkers?.release()
        driverMarkers = null
        locationProvider().unsubscribe(this)
        uiHandler.removeCallbacksAndMessages(null)
    }
    override fun onStart() {
        super.onStart()
        locationProvider().subscribe(this)
        // Driver updates and the location tooltip are only used while the pickup point is being
        // edited.
        if(addressTextSearchViewModel.currentPointIndex() == 0) {
            baseViewModel.startUpdates()
        }
        locationTooltipViewModel.cancelTooltip()
        if(addressTextSearchViewModel.currentPointIndex() == 0)
            locationTooltipViewModel.scheduleTooltip("AddressMapSearchFragment")
    }
    /**
     * Mirrors onStart: location updates and driver updates stop together.
     */
    override fun onStop() {
        super.onStop()
        locationProvider().unsubscribe(this)
        baseViewModel.stopUpdates()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        baseViewModel.mapOptions().observe(viewLifecycleOwner) {
            handleMapOptions(it)
        }
        // shift the marker up by its own height
        (binding.mmvMarker.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            // Measuring with 0, 0 (an unspecified spec) gives the marker's natural height before
            // any layout pass has run.
            binding.mmvMarker.measure(0, 0)
            bottomMargin+= binding.mmvMarker.measuredHeight
        }
        with(binding) {
            bReset.setOnClickListener {
                analytics.trackCloseClick()
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
            mapControls.root.visibility = View.VISIBLE
            mapControls.driverPosition.visibility = View.GONE

            // A touch listener instead of a click keeps the zoom ticking while the button is held.
            // Down, up and cancel return true so the rest of the gesture arrives; other actions
            // return false.
            mapControls.zoomIn.setOnTouchListener { _: View, event: MotionEvent ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Logs the target level: at zoom 14.2 it logs 15.2, and with no map state
                        // it logs 1.
                        analytics.trackZoomIn("AddressMapSearchFragment", (mapView?.state()?.camera()?.zoom()?:0f)+1)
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

            mapControls.zoomOut.setOnTouchListener { _: View, event: MotionEvent ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        analytics.trackZoomOut("AddressMapSearchFragment", (mapView?.state()?.camera()?.zoom()?:0f)-1)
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

            mapControls.locationTooltipArrow.setImageDrawable(TooltipArrowDrawable(
                ContextColors.getColor(requireContext(), Colors.accent))
            )

            // Tapping the tooltip text acts like tapping the location button.
            mapControls.locationTooltipText.setOnDebouncedClickListener {
                mapControls.location.performClick()
            }

            mapControls.location.setOnDebouncedClickListener {
                analytics.trackLocationClick("AddressMapSearchFragment", mapView?.state()?.camera()?.zoom())
                locationTooltipViewModel.onLocationButtonClick("AddressMapSearchFragment")
                (requireActivity() as? LocationPermissionActivity)?.let {
                    if(it.ensureLocationPermission()){
                        val latLng = locationProvider().lastLocation()

                        val geoPoint = latLng?.let(::toGeoPoint)

                        // With no last known location, a snackbar is shown and getAddressFlow runs
                        // instead of moving the camera.
                        if(geoPoint == null) {
                            showSnack {
                                message(localizedContext().getString(Strings.locationNotFound))
                                duration(0)
                            }
                            launch {
                                getAddressFlow()
                            }
                        } else {
                            // The lookup starts with the camera move and uses the last location
                            // itself, not the center after the move.
                            mapView?.perform(CameraAction.MoveTo(geoPoint, duration = 300L))
                            getAddress(geoPoint)
                        }
                    }
                }
            }



            // The inflater may return null. In that case ticker and driverMarkers stay null and
            // every use of them is null-safe.
            val mapView = mapInflater.inflate(flMapContainer)
            if (mapView != null) {
                ticker = ZoomTicker(mapView)
                driverMarkers = DriverMarkers(requireContext(), mapView, imageCache())
            }

            this@AddressMapSearchFragment.mapView = mapView

            updateCategoryIcon()
            // Tied to the view lifecycle, so the back callback is removed together with the view.
            activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
                resetMapOnBack()
            }

        }
    }
    override fun onLocationEvent(event: LocationEvent, data: Any?) {
        super.onLocationEvent(event, data)
    }
    private fun resetMapOnBack() {
        analytics.trackBackPressed(addressTextSearchViewModel.currentQuery())
        findNavController().I()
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
            // The 350 ms delay lets the 250 ms reset button animation finish before the panel
            // enters.
            pointInfo.root.animate()
                .setInterpolator(EnterInterpolator())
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
     * Returns null when there is no current region, no POI settings, no objects within the search
     * radius, or a nearest pair with a null part.
     */
    private fun findClosestPoint(geoPoint: GeoPoint): Pair<MapObject, Double>? {
        val city = regionRepository().currentRegion()
        val cityPolygon = city?.poiSettings() ?: return null
        val s = cityPolygon.searchRadius()
        val neighboringPois = mapView?.state()?.findObjects(geoPoint, s, MapObjectType.BrariTixAndPoi)
            ?.ifEmpty { null }

        neighboringPois?.takeIf { it.isNotEmpty() }?.let {
            findNearest(it, geoPoint)
        }?.takeIf { it.first != null && it.second != null }?.let {
            return it
        }
        return null
    }
    private fun showAddressResult(address: RouteAddress?, exception: Throwable?){
        binding.pointInfo.apply {
            if (address != null) {
                tvError.hide()
                tvPointLabel.show()
                ivPointIcon.show()

                tvPointTitle.show()
                tvPointTitle.text = address.title(address.type())

                tvPointSubtitle.visibility = if(address.subtitle(true).isBlank()) View.GONE else View.VISIBLE
                tvPointSubtitle.text   = address.subtitle(true)

                btnAction.show()
                btnAction.setButtonText(0, localizedContext().getString(Strings.selectAddress))
                btnAction.setCallbacks(object : TextAccentButton.Callbacks {
                    override fun onButtonClick(index: Int) {
                        // Logs -1 when there is no point index.
                        analytics.trackAddressSelected(address, searchViewModel().pointIndex() ?: -1)
                        addressTextSearchViewModel.setAddress(address , -1)
                        // When there is no next point to edit, the screen is closed through back
                        // navigation.
                        if(!addressTextSearchViewModel.moveToNextPoint())
                            activity?.onBackPressedDispatcher?.onBackPressed()
                    }
                })
                analytics.trackAddressShown(address, mapView?.state()?.camera()?.zoom())
            } else {
                if (exception is RegionNotAvailableException) {
                    tvError.show()
                    // Falls back to the generic string when the exception message is null or
                    // blank.
                    tvError.text = (exception.message?.takeIf(CharSequence::isNotBlank) ?: localizedContext().getString(
                        Strings.regionNotAvailable)
                            )

                    tvPointLabel.hide()
                    ivPointIcon.hide()
                    tvPointTitle.hide()
                    tvPointSubtitle.hide()

                    btnAction.show()
                    btnAction.setButtonText(0, localizedContext().getString(Strings.regionNotAvailableAction))
                    btnAction.setCallbacks(object : TextAccentButton.Callbacks {
                        override fun onButtonClick(index: Int) {
                            openLink(requireContext(), exception.link())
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
    private fun handleMapOptions(mapOptions: MapOptions?){
        if(mapOptions == null) return
        launch {
            initMapManager(mapOptions)
            // The first emission has already stored its position in initMapManager, so it causes
            // no move here. A changed position must be a Point; any other subtype fails the cast
            // with ClassCastException.
            if(mapOptionsHandler != mapOptions.initialPosition()){
                mapOptionsHandler = mapOptions.initialPosition()
                (mapOptions.initialPosition() as MapOptions.InitialPosition.Point).let {
                    mapView?.perform(CameraAction.MoveTo(it.point(), it.zoom(), 300L))
                }
            }
        }
    }
    /**
     * A nearby POI takes priority and the camera snaps to its first point, but resolution still
     * uses the original point. Otherwise the nearest building within buildingSearchRadius, or
     * null, goes along.
     */
    private fun getAddress(point: GeoPoint?) {
        if(point == null) return
        launch {
            val closestPoint = findClosestPoint(point)
            if (closestPoint != null) {
                closestPoint.first?.points()?.firstOrNull()?.let {
                    mapView?.perform(CameraAction.MoveTo(it, duration = 300L))
                }
                baseViewModel.resolveAddress(
                    point = point,
                    zoom = mapView?.state()?.camera()?.zoom(),
                    closestPointInfo = closestPoint.first
                )
            } else {
                val geoPoint = mapView?.state()?.findObjects(
                    point, baseViewModel.buildingSearchRadius(), MapObjectType.Building
                )?.let { nearbyBuildings ->
                    findNearest(nearbyBuildings, point)
                }
                baseViewModel.resolveAddress(point, mapView?.state()?.camera()?.zoom(), geoPoint?.first)
            }
        }
    }

    private suspend fun getAddressFlow() {
    }

}
