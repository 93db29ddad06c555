/*
 * Drives the order screen's map: it hosts an injected map fragment, waits for its map manager,
 * then turns view-model state into camera moves, markers, route lines, buttons and labels. Data
 * flows one way in onCreateView, where LiveData and flow observers feed renderMapData,
 * applyMapPadding, the focus handlers and renderPointStatus. Map gestures flow back through
 * handleMapEvent, which reports the chosen location to the view model and owner callbacks. The
 * mapManager and routeMarkers fields are null until onManagerReady runs and again after
 * onDestroyView, so every map call goes through a null-safe reference and is skipped in those
 * windows.
 */
package app.map.model

import analytics.OrderMapAnalytics
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.analytics.DialogAnalyticsListener
import app.dialog3.ScreenEvent
import app.map.DriverMarkers
import app.map.command.MapCommand
import app.map.markers.addLocationMarker
import app.map.markers.drawAddressMarker
import app.map.markers.drawPointMarker
import app.map.markers.drawRouteLines
import app.map.markers.drawTextMarker
import app.map.markers.drawTimeMarker
import app.map2.MapEvent
import app.map2.MapLocation
import app.map2.MapObjectKind
import app.map2.MapOptions
import app.map2.MapView2
import app.map2.MapViewFactory
import app.map3.removeMarker
import app.map3.removeMarkersByPrefix
import app.map3.updateCurrentLocation
import app.map4.MapViewFragment
import app.map4.findClosest
import app.ui.dpToPxInt
import map.marker.DrawableBitmap
import app.ui.runOnLifecycleEvent
import app.ui.runWithStatusBarHeight
import app.map.animation.ParticleEffect
import androidx.lifecycle.Lifecycle
import app.ui.setOnDebouncedClickListener
import app.ui.setVisibilityState
import app.ui.show
import app.ui2.TriangleDrawable
import com.priravik.priravik.exceptions.RegionNotAvailableException
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.struct.Tariff
import databinding.FragmentOrderMapBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.order.ui.LocationDialogsViewModel
import app.order.ui.LocationTooltipViewModel
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlin.math.abs
import strings.R as StringsR
import theme.R as ThemeR
import ui.R as UiR

class OrderMapFragment : BaseMapFragment(), MapCallbacks {

    internal val mapViewModel: OrderMapViewModel by viewModels()

    /**
     * Every method has an empty default body, so an owner overrides only the events it needs.
     */
    interface Callbacks {
        fun onMarkerReset() {}
        fun onMapDragStarted() {}
        fun onError(error: Throwable?) {}
        fun onMapMoved() {}
        fun onPointClick(position: Int, source: String?) {}
    }

    /**
     * Set through setCallbacks or newInstance. While null, every owner notification is silently
     * dropped.
     */
    private var callbacks: Callbacks? = null

    private val focusViewModel: LocationDialogsViewModel by viewModels()
    private val locationViewModel: LocationTooltipViewModel by viewModels()
    private lateinit var binding: FragmentOrderMapBinding

    /**
     * Returns this fragment, which also implements MapCallbacks.
     */
    val fragmentCallbacks: MapCallbacks get() = this

    /**
     * Null until the map fragment hands over its manager in onManagerReady, and cleared again in
     * onDestroyView.
     */
    private var mapManager: MapView2? = null
    /**
     * Built together with mapManager and dropped with it. Its animations are cancelled before the
     * reference is cleared.
     */
    private var routeMarkers: DriverMarkers? = null

    @Inject
    lateinit var analytics: OrderMapAnalytics

    @Inject
    lateinit var defaultDialogAnalytics: DialogAnalyticsListener

    @Inject
    lateinit var mapInflater: MapViewFactory

    @Inject
    lateinit var mapFragment: MapViewFragment

    /**
     * The from-point label is prepared only under the new design flag, so its click handler and
     * warning icon exist only then. All four button listeners are debounced.
     */
    override fun setupViews() {
        super.setupViews()

        if (isNewDesignEnabled()) {
            setupFromPointLabel()
        }

        binding.locationTooltipArrow.setImageDrawable(
            TriangleDrawable(ContextCompat.getColor(requireContext(), ThemeR.color.tooltip_background))
        )

        binding.locationTooltipText.setOnDebouncedClickListener { locationTooltipClicked() }
        binding.bMyLocation.setOnDebouncedClickListener { mylocationButtonClicked() }
        binding.bRoute.setOnDebouncedClickListener { routeButtonClicked() }
        binding.bReset.setOnDebouncedClickListener { resetButtonClicked() }
    }

    /**
     * Does nothing unless location is enabled. Otherwise it refreshes the tooltip state, and when
     * isEnabled is true it also hides the tooltip at once.
     */
    override fun setEnabled(isEnabled: Boolean) {
        if (isLocationEnabled()) {
            locationViewModel.updateTooltipVisibility("OrderMapFragment")
            if (isEnabled) {
                binding.locationTooltip.isVisible = false
            }
        }
    }

    override fun clear() {
        locationViewModel.updateTooltipVisibility("OrderMapFragment")
        binding.locationTooltip.isVisible = false
    }

    override fun onSizeChanged(widthPx: Float, heightPx: Float) {
        mapViewModel.setVisibleHeight(heightPx)
    }

    /**
     * The binding is assigned before setupViews, which reads it. All observers are tied to
     * viewLifecycleOwner, so they stop when the view is destroyed even if the fragment survives.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentOrderMapBinding.inflate(inflater, container, false)
        // Registers the view model as an observer of the view lifecycle, so it receives the view's
        // lifecycle events.
        viewLifecycleOwner.lifecycle.addObserver(mapViewModel)

        setupViews()

        mapViewModel.mapOptionsLive.observe(viewLifecycleOwner, Observer(::onMapOptionsChanged))
        mapViewModel.orderMapDataLive.observe(viewLifecycleOwner, Observer(::onMapDataChanged))
        mapViewModel.visibleHeightLive.observe(viewLifecycleOwner, Observer(::onMapPaddingFloatChanged))
        // Null events are ignored, and only non-null camera moves reach handleMapFocusEvent.
        mapViewModel.mapEventsLive.observe(viewLifecycleOwner, Observer { it?.let(::onMapFocusEventCallback) })
        // Any change of the selected order stops the moving centre marker and tells the owner that
        // the marker was reset.
        mapViewModel.selectedOrderLive.observe(viewLifecycleOwner, Observer { onMapErrorDismiss() })
        mapViewModel.errorsLive.observe(viewLifecycleOwner, Observer(::onMapError))

        // The address state is collected only under the new design flag. collectLatest drops work
        // for an older state once a newer one arrives, and flowWithLifecycle pauses collection
        // while the view is below STARTED.
        if (isNewDesignEnabled()) {
            viewLifecycleOwner.lifecycleScope.launch {
                mapViewModel.addressStateLive
                    .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                    .collectLatest { OnCreateViewEventCollector(this@OrderMapFragment).emit(it) }
            }
        }

        focusViewModel.dialogEventLiveData.observe(viewLifecycleOwner, Observer(::onActivityRefresh))
        locationViewModel.tooltipVisibleLiveData.observe(viewLifecycleOwner, Observer(::onTooltipVisibilityChanged))
        locationViewModel.locationClicksLiveData.observe(viewLifecycleOwner, Observer(::onMyLocationRefresh))
        return binding.root
    }

    private fun onMapPaddingFloatChanged(padding: Float) {
        applyMapPadding(padding)
    }

    /**
     * Despite its name, this is the handler for selected-order changes: it stops the marker
     * animation and reports a marker reset.
     */
    private fun onMapErrorDismiss() {
        binding.mmvMarker.stopMoving()
        callbacks?.onMarkerReset()
    }

    /**
     * Every error goes to the owner first. Only region errors then also show a dialog.
     */
    private fun onMapError(e: Throwable) {
        callbacks?.onError(e)
        handleRegionError(e)
    }

    private fun onActivityRefresh(unit: Unit) {
        (activity as? BaseActivity)?.handleLocationPermissions()
    }

    private fun onTooltipVisibilityChanged(visible: Boolean) {
        binding.locationTooltip.isVisible = visible
    }

    private fun onMyLocationRefresh(unit: Unit) {
        // Each location click spins the button a full turn backwards over 300 ms.
        binding.bMyLocation.animate().rotationBy(-360f).setDuration(300L).start()
    }

    /**
     * Clears the manager so later LiveData or coroutine work that checks mapManager skips map
     * calls instead of using a manager from a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mapManager = null
        routeMarkers?.cancelAnimations()
        routeMarkers = null
    }

    override fun onResume() {
        super.onResume()
        locationViewModel.updateTooltipVisibility("OrderMapFragment")
    }

    /**
     * The injected map fragment is added to the map container only once, which keeps a re-created
     * view from adding it twice. initMap is called on every view creation, and its callback sets
     * up the new manager.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!mapFragment.isAdded) {
            val trans = childFragmentManager.beginTransaction()
            trans.add(binding.mapContainer.id, mapFragment, mapFragment::class.simpleName)
            trans.commit()
        }
        mapFragment.initMap(mapInflater) { manager -> onManagerReady(manager) }
    }

    /**
     * Creates the driver markers on top of the manager, and only then replays options that were
     * stored before the map was ready.
     */
    private fun onManagerReady(manager: MapView2) {
        mapManager = manager
        routeMarkers = DriverMarkers(requireContext(), manager, eventLogger)
        // Options that arrived before the map was ready are applied now.
        if (mapViewModel.mapOptionsLive.value != null) {
            lifecycleScope.launch { OnCreateViewSetup(this@OrderMapFragment, mapViewModel.mapOptionsLive.value)() }
        }
    }

    /**
     * Reads the order-screen redesign flag, which is false when the parameter is missing.
     */
    private fun isNewDesignEnabled() =
        booleanParameters.getBoolean("NEW_DESIGN_ORDER_SCREEN", false)

    /**
     * Pads the map by 64 dp on each side. The top also gets the status bar height, which arrives
     * asynchronously through runWithStatusBarHeight.
     */
    private fun applyMapPadding(heightPx: Float) {
        val margin = requireContext().dpToPxInt(64)

        context?.runWithStatusBarHeight(binding.topInset) { topInset ->
            onVisibleTopReceived(margin, heightPx, topInset)
        }
    }

    /**
     * Makes the map's visible region match the area left over by the bottom sheet height. Example:
     * with a 2000 px container, heightPx 800, margin 128 and topInset 48, the padding is top 176
     * and bottom 1200.
     */
    private fun onVisibleTopReceived(
        margin: Int,
        heightPx: Float,
        topInset: Int
    ) {
        val paddingTop = margin + topInset
        // The bottom padding is the part of the container height not covered by heightPx,
        // truncated to whole pixels.
        val paddingBottom = (binding.mapContainer.measuredHeight - heightPx).toInt()
        mapManager?.moveCamera(MapCommand.SetPadding(margin, paddingTop, margin, paddingBottom))
        binding.vBottomBorder.animate().y((binding.mapContainer.measuredHeight - heightPx).toInt().toFloat()).setDuration(300L).start()

        // The centre cross and marker move by half the gap between bottom and top padding. In the
        // example, (1200 - 176) / 2 = 512, so mapCenter moves up 512 px.
        val deltaPadding = (paddingBottom - paddingTop) / 2f
        binding.mapCenter.translationY = (deltaPadding * -1f)
        // Adds half the marker's height so its tip, not its middle, sits on the centre. A 100 px
        // marker gives -(512 + 50) = -562.
        val containerMargin = (-1f * (deltaPadding + binding.mmvMarker.measuredHeight / 2))
        // Cancelling first keeps overlapping padding changes from piling up translations. The
        // marker and its container then move together over 350 ms.
        binding.mmvMarker.animate().cancel()
        binding.mmvMarker.animate()
            .setDuration(350)
            .translationY(containerMargin)
            .start()

        binding.markerContainer.animate().cancel()
        binding.markerContainer.animate()
            .setDuration(350)
            .translationY(containerMargin)
            .start()
    }

    /**
     * Runs on the fragment's lifecycleScope, not the view's, so the work is tied to the fragment.
     */
    private fun onMapOptionsChanged(value: MapOptions) {
        lifecycleScope.launch { handleMapOptions(value) }
    }

    private fun onMapDataChanged(value: OrderMapData) {
        renderMapData(value)
    }

    /**
     * Returns early if the label is already hidden. Otherwise it slides the label up by the
     * marker's moving distance while fading it out over 150 ms, and turns clicks off as soon as
     * the slide starts.
     */
    private fun hideFromPointLabel() {
        if (binding.fromPointLabelContent.visibility == View.INVISIBLE) return

        binding.fromPointLabelContent.animate().cancel()
        binding.fromPointLabelTitle.animate().cancel()
        binding.fromPointLabelSubtitle.animate().cancel()

        binding.fromPointLabelContent
            .animate()
            .setDuration(150)
            .translationY(-1f * binding.mmvMarker.markerMovingDistance)
            .alpha(0f)
            .withStartAction { binding.fromPointLabelContent.isClickable = false }
            .withEndAction {
                // Title and subtitle are left transparent so showFromPointLabel can fade them in.
                // The container itself is reset to full alpha and zero offset for its next
                // appearance.
                binding.fromPointLabelTitle.alpha = 0f
                binding.fromPointLabelSubtitle.alpha = 0f
                binding.fromPointLabelContent.isInvisible = true
                binding.fromPointLabelContent.translationY = 0f
                binding.fromPointLabelContent.alpha = 1f
            }
            .start()
    }

    /**
     * The container appears at once. Only the title and subtitle fade, with the subtitle starting
     * 100 ms after the title.
     */
    private fun showFromPointLabel() {
        if (binding.fromPointLabelContent.isVisible) return

        binding.fromPointLabelContent.animate().cancel()
        binding.fromPointLabelTitle.animate().cancel()
        binding.fromPointLabelSubtitle.animate().cancel()

        binding.fromPointLabelContent.isVisible = true
        binding.fromPointLabelContent.isClickable = true
        binding.fromPointLabelTitle.animate()
            .setDuration(200)
            .alpha(1f)
            .start()
        binding.fromPointLabelSubtitle.animate()
            .setStartDelay(100)
            .setDuration(200)
            .alpha(1f)
            .start()
    }

    /**
     * The label starts hidden with the warning icon, and tapping it is reported as a marker click.
     */
    private fun setupFromPointLabel() {
        binding.fromPointLabelContent.isInvisible = true
        applyTextDrawable(binding.fromPointLabelSubtitle, UiR.drawable.ic_point_warning)
        binding.fromPointLabelContent.setOnDebouncedClickListener { markerClicked() }
    }

    /**
     * The effect is created at most once per container and kept in its tag, so repeated render
     * calls with visible set to true do nothing more. It is stopped when the view is hidden or
     * when the lifecycle reaches ON_DESTROY.
     */
    private fun setBottomOverlayVisible(visible: Boolean) {
        // The overlay instance is kept on the map container under a fixed tag key
        var overlay: ParticleEffect? = binding.mapContainer.getTag(339080875) as? ParticleEffect

        if (visible) {
            if (overlay == null) {
                overlay = ParticleEffect(requireContext(), binding.mapContainer)
                binding.mapContainer.setTag(339080875, overlay)
                overlay?.start()

                runOnLifecycleEvent(Lifecycle.Event.ON_DESTROY, true) {
                    overlay?.stop()
                    overlay = null
                }
            }
        } else {
            overlay?.stop()
            // Clearing the tag lets a later render with visible set to true create and start a
            // fresh effect.
            binding.mapContainer.setTag(339080875, null)
        }
    }

    /**
     * Builds a 36 dp square bitmap from the tinted feed-time icon. mutate() keeps the tint from
     * changing the shared drawable used elsewhere. It returns null when the drawable is missing or
     * the bitmap cannot be made.
     */
    private fun createMarkerBitmap(): Bitmap? {
        val size = requireContext().dpToPxInt(36)
        return DrawableBitmap(
            ContextCompat.getDrawable(requireContext(), UiR.drawable.ic_feed_time)?.mutate()
                ?.apply { setTint(ContextCompat.getColor(requireContext(), ThemeR.color.feed_time_icon)) }
        ).createBitmap(size, size)
    }

    /**
     * Point moves are launched as coroutines because they may wait for the map's data source. Box
     * moves are sent straight to the camera.
     */
    private fun handleMapFocusEvent(c: CameraMove) {
        when (c) {
            is CameraMove.Point -> lifecycleScope.launch { handleMapFocusPoint(c) }
            is CameraMove.Box -> mapManager?.moveCamera(MapCommand.ZoomBox(c.box, c.durationMillis))
        }
    }

    /**
     * Moves the camera to the focus point, or snaps it to the nearest entrance or meet point
     * inside closestEntranceRadius when one qualifies. A null or non-positive radius skips the
     * search entirely.
     */
    private suspend fun handleMapFocusPoint(mapFocus: CameraMove.Point) {
        var nearestPoiPoint: MapLocation? = null
        val radiusMeters = mapFocus.closestEntranceRadius
        if (radiusMeters != null && radiusMeters > 0) {
            val pois = mapManager?.awaitDataSource()
                ?.queryObjects(mapFocus.point, radiusMeters, MapObjectKind.BrariTixAndPoi)
            // Only entrances and meet points are used to snap the focus point
            val nearestPoi = pois
                ?.findClosest(mapFocus.point)
                .takeIf {
                    // A candidate is kept when its distance is NaN or strictly positive, so one at
                    // exactly 0.0 m is rejected. It must also be of type HouseEntrance or
                    // BrariTix.
                    val distance = it?.second
                    (distance?.isNaN() == true || (distance ?: 0.0) > 0.0) &&
                        listOf("HouseEntrance", "BrariTix").contains(it?.first?.type)
                }
            // Uses the first coordinate of the chosen object. It stays null when nothing
            // qualifies, and the original point is used instead.
            nearestPoiPoint = nearestPoi?.first?.coordinates?.firstOrNull()
        }
        mapManager?.moveCamera(
            MapCommand.SetCenter(nearestPoiPoint ?: mapFocus.point, mapFocus.zoom, mapFocus.durationMillis)
        )
    }

    /**
     * Initialises the map only once: a manager that is already ready returns at once, so later
     * option updates do not reinitialise it or add duplicate collectors.
     */
    internal fun handleMapOptions(mapOptions: MapOptions) {

        if (mapManager?.isReady == true) return
        // Uses an initial padding of 16 dp on all sides, or 350 px when the fragment has no
        // context. applyMapPadding replaces it once a visible height is known.
        val padding = context?.dpToPxInt(16) ?: 350
        mapManager?.init(mapOptions, padding, padding, padding, padding)

        val margin = mapViewModel.visibleHeightLive.value
        if (margin != null) {
            applyMapPadding(margin)
        }

        binding.mapCenter.show()

        // Shared by all gesture events from this initialisation, so a drag or tap can be linked to
        // the Idle event that follows it.
        val cameraMoved = AtomicBoolean(false)

        mapManager?.gestureEvents
            ?.flowWithLifecycle(viewLifecycleOwner.lifecycle)
            ?.onEach { handleMapEvent(it, cameraMoved) }
            ?.launchIn(lifecycleScope)

        // Every camera position is also pushed to the view model, not only the final one at Idle.
        mapManager?.cameraPositions
            ?.flowWithLifecycle(viewLifecycleOwner.lifecycle)
            ?.onEach { mapViewModel.setLocation(it.center, it.zoom.zoom) }
            ?.launchIn(lifecycleScope)
    }

    /**
     * Tracks one camera move at a time. Begin clears the flag, progress or a tap sets it, and Idle
     * uses getAndSet(false), so onMapMoved and pickup resolution run once per finished move.
     * Everything except the feed-time marker tap is ignored while the centre marker is hidden.
     */
    private suspend fun handleMapEvent(event: MapEvent, cameraMoved: AtomicBoolean) {
        when (event) {
            is MapEvent.Idle -> {
                val mapState = mapManager?.dataSource
                if (binding.mmvMarker.isVisible) {
                    analytics.mapMoved(
                        javaClass.simpleName,
                        mapState?.zoom?.zoom,
                        mapState?.describeLocation(mapState.lastLocation ?: MapLocation())
                    )
                    // Location and zoom are stored on every Idle event, even when no gesture moved
                    // the camera. A missing zoom is stored as 0.
                    mapViewModel.setLocation(mapState?.lastLocation, mapState?.zoom?.zoom ?: 0f)
                    if (cameraMoved.getAndSet(false)) {
                        callbacks?.onMapMoved()
                        val center = mapState?.lastLocation
                        if (mapState != null && center != null) {
                            // Both collectors capture the current map state and centre, so the
                            // view model can query BrariTix objects and buildings around the point
                            // where the camera stopped.
                            mapViewModel.resolvePickupPoint(
                                center,
                                MapOptionsBrariTixCollector(mapState, center)::invoke,
                                MapOptionsBuildingCollector(mapState, center)::invoke
                            )
                        }
                    }
                }
            }
            is MapEvent.OnClick -> {
                // Tapping the extended feed-time marker is reported as a click on point 0 with no
                // source. It takes priority over recentring.
                if (event.markerTags.contains("FEED_TIME_EXTENDED_MARKER")) {
                    callbacks?.onPointClick(0, null)
                } else if (binding.mmvMarker.isVisible) {
                    // The flag is set before the animated recentre, so the Idle event after the
                    // 300 ms move is handled as a finished move.
                    cameraMoved.set(true)
                    binding.mmvMarker.startMoving()
                    mapManager?.moveCamera(MapCommand.SetCenter(event.location, durationMilliseconds = 300L))
                }
            }
            is MapEvent.OnInteractionBegin -> {
                if (binding.mmvMarker.isVisible) {
                    cameraMoved.set(false)
                    callbacks?.onMapDragStarted()
                    binding.mmvMarker.startMoving()
                }
            }
            is MapEvent.OnInteractionInProgress -> {
                if (binding.mmvMarker.isVisible) {
                    cameraMoved.set(true)
                }
            }
            else -> Unit
        }
    }

    private fun onMapFocusEventCallback(c: CameraMove) {
        handleMapFocusEvent(c)
    }

    /**
     * Re-renders the whole map state on every data change. Every marker is drawn under a fixed
     * tag, so each call replaces or removes what the previous call drew under the same tag.
     */
    private fun renderMapData(mapData: OrderMapData) {
        binding.mmvMarker.setVisibilityState(mapData.isSearchMarkerActive, invisibleState = View.INVISIBLE)
        // The marker container is shown only under the new design and only while the reset button
        // is hidden.
        binding.markerContainer.setVisibilityState(isNewDesignEnabled() && !mapData.buttonResetVisibility)
        animateViewVisibility(
            view = binding.bMyLocation,
            visible = mapData.buttonLocationVisibility
        ) { locationVisible ->
            if (locationVisible) {
                // Runs only once the location button is visible, either at once or after its grow
                // animation ends. Hiding the button hides the tooltip at the start of the shrink.
                locationViewModel.updateTooltipVisibility("OrderMapFragment")
                locationViewModel.updateTooltipVisibility("OrderMapFragment")
            } else {
                binding.locationTooltip.isVisible = false
            }
        }
        animateViewVisibility(view = binding.bRoute, visible = mapData.buttonRouteVisibility)
        animateViewVisibility(view = binding.bReset, visible = mapData.buttonResetVisibility)

        setBottomOverlayVisible(mapData.isShowSnow)
        mapManager?.let { manager ->
            val userLocation = mapData.currentLocation
            // Passing null removes the user's location from the map when it should not be shown.
            manager.updateCurrentLocation(if (!mapData.isCurrentLocationVisible) null else userLocation)
        }

        // A route needs at least two points. Example: with four points, index 0 gets the start or
        // feed-time marker, indices 1 and 2 get intermediate markers labelled "1" and "2", and
        // index 3 gets the last marker.
        val routePoints = mapData.routePoints.takeIf { it.size > 1 }
        if (routePoints != null) {
            routePoints.forEachIndexed { index, point ->
                if (index == 0) {
                    showRouteMarkers(
                        feedTimeLocation = mapData.feedTimeData?.location,
                        feedTime = mapData.feedTimeData?.title,
                        feedTimeUnit = mapData.feedTimeData?.subtitle,
                        defaultTimeBitmap = createMarkerBitmap(),
                        defaultMarkerLocation = point
                    )
                } else if (index == mapData.routePoints.lastIndex) {
                    mapManager?.drawPointMarker(
                        requireContext(),
                        "LAST_ROUTE_MARKER",
                        point,
                        UiR.drawable.ic_route_last
                    )
                } else {
                    mapManager?.drawTextMarker(
                        requireContext(),
                        "INTERMITTENT_ROUTE_MARKER$index",
                        point,
                        UiR.drawable.ic_route_intermediate,
                        index.toString()
                    )
                }
            }
        } else {
            // With fewer than two route points, every route and feed-time marker is removed,
            // including all intermediate markers by prefix.
            mapManager?.removeMarker("FEED_TIME_EXTENDED_MARKER")
            mapManager?.removeMarker("FEED_TIME_MARKER")
            mapManager?.removeMarker("FIRST_ROUTE_MARKER")
            mapManager?.removeMarker("LAST_ROUTE_MARKER")
            mapManager?.removeMarkersByPrefix("INTERMITTENT_ROUTE_MARKER")
        }

        // Route lines are drawn on every render, whatever the number of route points.
        mapManager?.drawRouteLines(
            requireContext(),
            mapData.routeData.startWalkRoute,
            mapData.routeData.endWalkRoute,
            mapData.routeData.points,
            mapData.isDarkTheme
        )

        mapData.highlightLocation?.let { location ->
            mapManager?.addLocationMarker(requireContext(), location)
        }

        // Every driver is shown, rotated by its bearing, with a car icon chosen from its category
        // code.
        routeMarkers?.updateDrivers(
            mapData.driversPositions,
            { driverPosition -> driverPosition.bearing },
            { true },
            { driverPosition -> Tariff().carIconFor(driverPosition.categoryCode) }
        )
        // Only a positive delivery time is shown, with the short minutes label. Null, zero or a
        // negative value clears both texts.
        val waitingTime = mapData.deliveryTime
        if (waitingTime != null && waitingTime > 0) {
            binding.mmvMarker.setTime(
                waitingTime.toString(),
                getString(StringsR.string.minutes_short),
                true
            )
        } else {
            binding.mmvMarker.setTime("", "", true)
        }
    }

    /**
     * Picks exactly one start marker. With no feed-time location, the plain first marker goes at
     * the route start. Under the redesign, feed-time text or a bitmap gives the extended marker.
     * Otherwise the text alone gives the time marker, and with neither the plain marker goes at
     * the feed-time location.
     */
    private fun showRouteMarkers(
        feedTimeLocation: MapLocation?,
        feedTime: String?,
        feedTimeUnit: String?,
        defaultTimeBitmap: Bitmap?,
        defaultMarkerLocation: MapLocation
    ) {
        // Text counts only when both the time and the unit are non-blank.
        val hasFeedTime = !feedTime.isNullOrBlank() && !feedTimeUnit.isNullOrBlank()
        val hasBitmap = defaultTimeBitmap != null
        val isRedesign = isNewDesignEnabled()
        if (feedTimeLocation == null) {
            showFirstRouteMarker(defaultMarkerLocation)
            return
        }
        if (isRedesign && (hasFeedTime || hasBitmap)) {
            showExtendedFeedTimeMarker(feedTimeLocation, feedTime, feedTimeUnit, defaultTimeBitmap)
            return
        }
        if (hasFeedTime) {
            showFeedTimeMarker(feedTimeLocation, feedTime, feedTimeUnit)
            return
        }
        showFirstRouteMarker(feedTimeLocation)
    }

    /**
     * Removes the other two start-marker variants first, so only this one remains on the map. Its
     * tag is what handleMapEvent checks to report a point click.
     */
    private fun showExtendedFeedTimeMarker(
        feedTimeLocation: MapLocation,
        feedTime: String?,
        feedTimeUnit: String?,
        defaultTimeBitmap: Bitmap?
    ) {
        mapManager?.let { manager ->
            manager.removeMarker("FIRST_ROUTE_MARKER")
            manager.removeMarker("FEED_TIME_MARKER")
            manager.drawAddressMarker(
                requireContext(),
                "FEED_TIME_EXTENDED_MARKER",
                feedTimeLocation,
                feedTime,
                feedTimeUnit,
                getString(StringsR.string.feed_time_title),
                getString(StringsR.string.feed_time_subtitle),
                defaultTimeBitmap
            )
        }
    }

    /**
     * Clears the plain and extended variants before drawing the time-and-unit marker.
     */
    private fun showFeedTimeMarker(feedTimeLocation: MapLocation, feedTime: String?, feedTimeUnit: String?) {
        mapManager?.let { manager ->
            manager.removeMarker("FIRST_ROUTE_MARKER")
            manager.removeMarker("FEED_TIME_EXTENDED_MARKER")
            manager.drawTimeMarker(requireContext(), "FEED_TIME_MARKER", feedTimeLocation, feedTime, feedTimeUnit)
        }
    }

    /**
     * Clears both feed-time variants before drawing the plain first-route icon.
     */
    private fun showFirstRouteMarker(location: MapLocation) {
        mapManager?.let { manager ->
            manager.removeMarker("FEED_TIME_EXTENDED_MARKER")
            manager.removeMarker("FEED_TIME_MARKER")
            manager.drawPointMarker(requireContext(), "FIRST_ROUTE_MARKER", location, UiR.drawable.ic_route_first)
        }
    }

    /**
     * Address shows the label with no icon, Init shows it with the warning icon, and Determine
     * hides it. Both shown states set the subtitle text before the label appears.
     */
    internal fun renderPointStatus(pointStatus: MapState) {
        when (pointStatus) {
            is MapState.Address -> {
                applyTextDrawable(binding.fromPointLabelSubtitle, null)
                binding.fromPointLabelSubtitle.text = pointStatus.data
                showFromPointLabel()
            }
            is MapState.Init -> {
                applyTextDrawable(binding.fromPointLabelSubtitle, UiR.drawable.ic_point_warning)
                binding.fromPointLabelSubtitle.text = pointStatus.data
                showFromPointLabel()
            }
            is MapState.Determine -> hideFromPointLabel()
        }
    }

    /**
     * A null resource clears every compound drawable. Otherwise the icon is rasterised at 16 dp
     * and placed at the end of the text with 4 dp padding and the label tint.
     */
    private fun applyTextDrawable(textView: TextView, resId: Int?) {
        if (resId == null) {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            return
        }

        // Any failure while loading or rasterising leaves the drawable null, so the end slot is
        // cleared instead of throwing, while padding and tint are still applied.
        val wrappedDrawable = runCatching {
            ContextCompat.getDrawable(requireContext(), resId)
                ?.toBitmap(requireContext().dpToPxInt(16), requireContext().dpToPxInt(16))
                ?.let { BitmapDrawable(resources, it) }
        }.getOrNull()
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, wrappedDrawable, null)
        textView.compoundDrawablePadding = requireContext().dpToPxInt(4)
        TextViewCompat.setCompoundDrawableTintList(
            textView,
            ContextCompat.getColorStateList(requireContext(), ThemeR.color.point_label_icon_tint)
        )
    }

    private fun markerClicked() {
        callbacks?.onPointClick(0, "marker")
    }

    /**
     * Tapping the tooltip goes through the same path as tapping the location button.
     */
    private fun locationTooltipClicked() {
        binding.bMyLocation.performClick()
    }

    private fun mylocationButtonClicked() {
        locationViewModel.onLocationButtonClicked()
        analytics.myLocationClicked(
            OrderMapFragment::class.java.simpleName,
            mapManager?.dataSource?.zoom?.zoom
        )
        // The follow-up work runs only when the activity is a BaseActivity and
        // handleLocationPermissions returns true.
        val baseActivity = activity as? BaseActivity
        if (baseActivity != null && baseActivity.handleLocationPermissions()) {
            lifecycleScope.launch { InitViewsStateCollector(this@OrderMapFragment)() }
        }
    }

    /**
     * Logs the click with the current zoom, which may be null, then asks the view model to zoom to
     * the route.
     */
    private fun routeButtonClicked() {
        analytics.routeClicked(
            OrderMapFragment::class.java.simpleName,
            mapManager?.dataSource?.zoom?.zoom
        )
        mapViewModel.emitRouteZoom()
    }

    private fun resetButtonClicked() {
        analytics.resetClicked(
            OrderMapFragment::class.java.simpleName,
            mapManager?.dataSource?.zoom?.zoom
        )
        lifecycleScope.launch { InitViewsRefresher(this@OrderMapFragment)() }
    }

    /**
     * Only RegionNotAvailableException opens a dialog. Other errors are left to the owner's
     * onError. Both buttons report their action to dialog analytics, and a missing detail text
     * gives an empty message.
     */
    private fun handleRegionError(error: Throwable) {
        if (error is RegionNotAvailableException) {
            val dialog = AlertDialog.Builder(requireContext())
                .setMessage(error.details ?: "")
                .setPositiveButton(getString(StringsR.string.close)) { _, _ ->
                    defaultDialogAnalytics.onDialogAction(ScreenEvent.RegionNotAvailable.RegionNotAvailableOption.RegionNotAvailableClose)
                }
                .setNegativeButton(getString(StringsR.string.more_details)) { _, _ ->
                    defaultDialogAnalytics.onDialogAction(ScreenEvent.RegionNotAvailable.RegionNotAvailableOption.RegionNotAvailableCallToOperator)
                    // Opens the dialer with the call-centre number filled in. A null number gives
                    // a bare tel: URI.
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${error.callCenterPhone.orEmpty()}")))
                }
            // The shown event is logged just before the dialog is shown.
            defaultDialogAnalytics.onDialogShown(ScreenEvent.RegionNotAvailable)
            dialog.show()
        }
    }

    fun setCallbacks(value: Callbacks?) {
        callbacks = value
    }

    /**
     * Animates a view's visibility by scale and tells onComplete the resulting state. The callback
     * fires at once when the view is already in the target state, after the grow when showing, and
     * at the start of the shrink when hiding.
     */
    private fun animateViewVisibility(
        view: View,
        visible: Boolean,
        onComplete: ((Boolean) -> Unit)? = null
    ) {
        try {
            if (visible) {
                if (view.isVisible)
                    onComplete?.invoke(true)
                else {
                    view
                        .animate()
                        .cancel()

                    // Scale is reset to zero before the view is made visible, so it does not flash
                    // at full size during the 500 ms start delay.
                    view.scaleX = 0f
                    view.scaleY = 0f
                    view.isVisible = true
                    view
                        .animate()
                        .setStartDelay(500)
                        .setDuration(300)
                        .scaleX(1f)
                        .scaleY(1f)
                        .withEndAction { onComplete?.invoke(visible) }
                        .start()
                }
            } else {
                // A zero start delay overrides any delay left over from an earlier show animation
                // on the same animator.
                if (view.isVisible) {
                    view.animate().cancel()
                    view.animate()
                        .setStartDelay(0L)
                        .setDuration(300)
                        .scaleX(0f)
                        .scaleY(0f)
                        .withStartAction { onComplete?.invoke(visible) }
                        .withEndAction {
                            view.isVisible = false
                        }
                        .start()
                } else {
                    onComplete?.invoke(false)
                }
            }
        } catch (_: Throwable) {
        }
    }

    companion object {
        /**
         * Sets the callbacks right after construction, so they are in place before the fragment is
         * attached.
         */
        fun newInstance(callbacks: Callbacks?): OrderMapFragment {
            return OrderMapFragment().apply {
                this.setCallbacks(callbacks)
            }
        }
    }
}
