package app.map.model

import analytics.DefaultDialogAnalytics
import analytics.OrderMapAnalytics
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import bitmaps.MarkerBitmapFactory
import browser.openLink
import camera.CameraCommand
import com.priravik.feature.widget.rotateAntiClockwise
import com.priravik.priravik.exceptions.RegionNotAvailableException
import com.priravik.priravik.feature.core.BaseActivity
import config.FeatureConfig
import config.MapSettings
import databinding.FragmentOrderMapBinding
import dialogs.defaultDialog
import dialogstyle.DialogStyle
import app.ui2.TriangleDrawable
import drivermarkers.DriverMarkersRenderer
import driverutils.markerRes
import driverutils.rotation
import driverutils.showApproachingPin
import events.DialogEvent
import extensions.alignVisibleBorder
import extensions.dpToPx
import extensions.fragmentEvents
import extensions.show
import extensions.showOnce
import extensions.throttleSingleClicks
import extensions.viewVisibleSlopeObserver
import extensions.visible
import geo.nearestTo
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import mapext.removeMarker
import mapext.removeMarkersByPrefix
import mapext.showUserLocation
import maps.GeoPoint
import app.map2.MapEvent
import maps.MapInflater
import maps.MapManager
import app.map2.MapOptions
import maps.MapViewFragment
import maps.PoiSearchMode
import markers.addCarMarker
import markers.addExtendedFeedTimeMarker
import markers.addFeedTimeMarker
import markers.addNumberedRouteMarker
import markers.addRouteMarker
import markers.drawRoute
import app.order.ui.LocationDialogsViewModel
import app.order.ui.LocationTooltipViewModel
import overlays.MapOverlay
import settings.isRedesignEnabled
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlin.math.abs
import strings.R as StringsR
import theme.R as ThemeR
import ui.R as UiR

class OrderMapFragment : BaseMapFragment(), MapCallbacks {

    private val mapViewModel: OrderMapViewModel by viewModels()

    /**
     * All members default to no-ops, so an implementer overrides only the events it needs.
     */
    interface Callbacks {
        fun onMarkerReset() {}
        fun onMapDragStarted() {}
        fun onError(error: Throwable?) {}
        fun onMapMoved() {}
        fun onPointClick(position: Int, source: String?) {}
    }

    private var callbacks: Callbacks? = null

    private val focusViewModel: LocationDialogsViewModel by viewModels()
    private val locationViewModel: LocationTooltipViewModel by viewModels()
    private lateinit var binding: FragmentOrderMapBinding

    /**
     * This exposes the fragment itself as MapCallbacks.
     */
    val fragmentCallbacks: MapCallbacks get() = this

    private var mapManager: MapManager? = null
    private var routeMarkers: DriverMarkersRenderer? = null

    @Inject
    lateinit var analytics: OrderMapAnalytics

    @Inject
    lateinit var defaultDialogAnalytics: DefaultDialogAnalytics

    @Inject
    lateinit var mapSettings: MapSettings

    @Inject
    lateinit var featureConfig: FeatureConfig

    @Inject
    lateinit var mapInflater: MapInflater

    @Inject
    lateinit var mapFragment: MapViewFragment

    override fun setupViews() {
        super.setupViews()

        if (isNewDesignEnabled()) {
            setupFromPointLabel()
        }

        binding.locationTooltipArrow.setImageDrawable(
            TriangleDrawable(ContextCompat.getColor(requireContext(), ThemeR.color.tooltip_background))
        )

        binding.locationTooltipText.throttleSingleClicks { locationTooltipClicked() }
        binding.bMyLocation.throttleSingleClicks { mylocationButtonClicked() }
        binding.bRoute.throttleSingleClicks { routeButtonClicked() }
        binding.bReset.throttleSingleClicks { resetButtonClicked() }
    }

    override fun setEnabled(isEnabled: Boolean) {
        // Nothing happens unless location is enabled. The tooltip is hidden only when enabling.
        if (isLocationEnabled()) {
            locationViewModel.checkLocationState()
            if (isEnabled) {
                binding.locationTooltip.isVisible = false
            }
        }
    }

    override fun clear() {
        locationViewModel.checkLocationState()
        binding.locationTooltip.isVisible = false
    }

    override fun onSizeChanged(widthPx: Float, heightPx: Float) {
        mapViewModel.setBottomPanelHeight(heightPx)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentOrderMapBinding.inflate(inflater, container, false)
        // The view model is attached to the view lifecycle, not the fragment's, so it follows view
        // recreation.
        viewLifecycleOwner.lifecycle.addObserver(mapViewModel)

        setupViews()

        mapViewModel.mapOptions.observe(viewLifecycleOwner, Observer(::onMapOptionsChanged))
        mapViewModel.mapData.observe(viewLifecycleOwner, Observer(::onMapDataChanged))
        mapViewModel.bottomPanelHeight.observe(viewLifecycleOwner, Observer(::onMapPaddingFloatChanged))
        mapViewModel.mapFocus.observe(viewLifecycleOwner, Observer(::onMapFocusEventCallback))
        mapViewModel.markerReset.observe(viewLifecycleOwner, Observer { onMapErrorDismiss() })
        mapViewModel.errors.observe(viewLifecycleOwner, Observer(::onMapError))

        if (isNewDesignEnabled()) {
            // Point status is collected only in the new design. collectLatest drops an older
            // status if a newer one arrives mid-render.
            viewLifecycleOwner.lifecycleScope.launch {
                mapViewModel.pointStatus
                    .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                    .collectLatest { renderPointStatus(it) }
            }
        }

        focusViewModel.locationPermissionRequest.observe(viewLifecycleOwner, Observer(::onActivityRefresh))
        locationViewModel.tooltipVisible.observe(viewLifecycleOwner, Observer(::onTooltipVisibilityChanged))
        locationViewModel.myLocationAnimation.observe(viewLifecycleOwner, Observer(::onMyLocationRefresh))
        return binding.root
    }

    private fun onMapPaddingFloatChanged(padding: Float) {
        applyMapPadding(padding)
    }

    private fun onMapErrorDismiss() {
        binding.mmvMarker.stopMoving()
        callbacks?.onMarkerReset()
    }

    private fun onMapError(e: Throwable) {
        callbacks?.onError(e)
        handleRegionError(e)
    }

    private fun onActivityRefresh(unit: Unit) {
        (activity as? BaseActivity)?.ensureLocationPermission()
    }

    private fun onTooltipVisibilityChanged(visible: Boolean) {
        binding.locationTooltip.isVisible = visible
    }

    private fun onMyLocationRefresh(unit: Unit) {
        binding.bMyLocation.rotateAntiClockwise()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The manager and renderer belong to one view instance and are rebuilt once the next
        // view's map is ready.
        mapManager = null
        routeMarkers?.release()
        routeMarkers = null
    }

    override fun onResume() {
        super.onResume()
        locationViewModel.checkLocationState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val trans = childFragmentManager.beginTransaction()
        trans.add(binding.mapContainer, mapFragment, mapFragment::class.simpleName)
        trans.k()
        // mapManager stays null until this callback fires, so every earlier use is null-safe and
        // does nothing.
        mapFragment.initialize(mapInflater) { manager -> onManagerReady(manager) }
    }

    private fun onManagerReady(manager: MapManager) {
        mapManager = manager
        routeMarkers = DriverMarkersRenderer(requireContext(), manager, imageLoader())
    }

    private fun isNewDesignEnabled() =
        featureToggles().isEnabled("NEW_DESIGN_ORDER_SCREEN", false)

    private fun applyMapPadding(heightPx: Float) {
        // A 64dp margin is used on the sides and added to the top inset.
        val margin = requireContext().dpToPx(64)

        context?.viewVisibleSlopeObserver(binding.topInset) { topInset ->
            onVisibleTopReceived(margin, heightPx, topInset)
        }
    }

    private fun onVisibleTopReceived(
        margin: Int,
        heightPx: Float,
        topInset: Int
    ) {
        val paddingTop = margin + topInset
        // Example: a 1000px container with heightPx 400 yields 600px of bottom padding.
        val paddingBottom = (binding.mapContainer.measuredHeight - heightPx).toInt()
        mapManager?.execute(CameraCommand.SetPadding(margin, paddingTop, margin, paddingBottom))
        // The bottom border follows the same visible-area edge as the bottom padding.
        binding.vBottomBorder.alignVisibleBorder((binding.mapContainer.measuredHeight - heightPx).toInt(), 300L)

        // Half the gap between bottom and top padding is how far the padded map centre sits from
        // the container centre. With a 1000px container, a 400px heightPx, a 168px margin and a
        // 50px inset, paddingBottom is 600 and paddingTop is 218, giving 191px.
        val deltaPadding = abs(paddingBottom - paddingTop) / 2f
        binding.mapCenter.translationY = (deltaPadding * -1f)
        // The marker is raised by a further half of its own height so its bottom edge, not its
        // middle, rests on the shifted map centre.
        val containerMargin = (-1f * (deltaPadding + binding.mmvMarker.measuredHeight / 2))
        // Cancelling first lets the new animation start from the current translation when padding
        // updates arrive in quick succession.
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

    private fun onMapOptionsChanged(value: MapOptions) {
        lifecycleScope.launch { handleMapOptions(value) }
    }

    private fun onMapDataChanged(value: OrderMapData) {
        renderMapData(value)
    }

    private fun hideFromPointLabel() {
        // Hiding an already hidden label is skipped, so repeated Hidden statuses do not restart
        // the animation.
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
                // Title and subtitle are left transparent so the next show fades them in. The
                // container's translation and alpha are restored for that show.
                binding.fromPointLabelTitle.alpha = 0f
                binding.fromPointLabelSubtitle.alpha = 0f
                binding.fromPointLabelContent.isInvisible = true
                binding.fromPointLabelContent.translationY = 0f
                binding.fromPointLabelContent.alpha = 1f
            }
            .start()
    }

    private fun showFromPointLabel() {
        // Showing an already visible label is skipped, so repeated statuses only change the text.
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
        // The subtitle fades in 100ms after the title.
        binding.fromPointLabelSubtitle.animate()
            .setStartDelay(100)
            .setDuration(200)
            .alpha(1f)
            .start()
    }

    private fun setupFromPointLabel() {
        // The label starts invisible so the first Address or Warning status runs the show
        // animation.
        binding.fromPointLabelContent.isInvisible = true
        applyTextDrawable(binding.fromPointLabelSubtitle, UiR.drawable.ic_point_warning)
        binding.fromPointLabelContent.throttleSingleClicks { markerClicked() }
    }

    private fun setBottomOverlayVisible(visible: Boolean) {
        // The overlay instance is kept on the map container under a fixed tag key
        var overlay: MapOverlay? = binding.mapContainer.getTag(339080875) as? MapOverlay

        if (visible) {
            if (overlay == null) {
                overlay = MapOverlay(requireContext(), binding.mapContainer)
                binding.mapContainer.setTag(339080875, overlay)
                overlay.show()

                // The overlay is hidden and dropped when the fragment is destroyed.
                fragmentEvents(Lifecycle.Event.ON_DESTROY, true) {
                    overlay?.hide()
                    overlay = null
                }
            }
        } else {
            overlay?.hide()
        }
    }

    private fun createMarkerBitmap(): Bitmap {
        return MarkerBitmapFactory
            .create(
                requireContext(),
                requireContext().dpToPx(36),
                UiR.drawable.ic_feed_time,
                ContextCompat.getColor(requireContext(), ThemeR.color.feed_time_icon)
            )
    }

    private fun handleMapFocusEvent(c: MapFocus) {
        when (c) {
            is MapFocus.Point -> lifecycleScope.launch { handleMapFocusPoint(c) }
            is MapFocus.Bounds -> mapManager?.execute(CameraCommand.FitBounds(c.bounds, c.duration))
        }
    }

    private suspend fun handleMapFocusPoint(mapFocus: MapFocus.Point) {
        var nearestPoiPoint: GeoPoint? = null
        val radiusMeters = mapFocus.radius
        // A null, zero or negative radius skips POI snapping entirely.
        if (radiusMeters != null && radiusMeters > 0) {
            val pois = mapManager?.awaitState()
                ?.findPois(mapFocus.location, radiusMeters, PoiSearchMode.BrariTixAndPoi)
            // Only entrances and meet points are used to snap the focus point
            val nearestPoi = pois
                ?.nearestTo(mapFocus.location)
                .takeIf {
                    // With no nearest POI, distance is null and the check fails, so nothing is
                    // snapped. A NaN distance or any positive distance is accepted, but only for
                    // the two listed types.
                    val distance = it?.second
                    (distance?.isNaN() == true || (distance ?: 0.0) > 0.0) &&
                        listOf("HouseEntrance", "BrariTix").contains(it?.first?.type)
                }
            // A POI with no points leaves this null, and the camera then moves to the focus
            // location itself.
            nearestPoiPoint = nearestPoi?.first?.points?.firstOrNull()
        }
        mapManager?.execute(
            CameraCommand.MoveTo(nearestPoiPoint ?: mapFocus.location, mapFocus.zoom, mapFocus.duration)
        )
    }

    private fun handleMapOptions(mapOptions: MapOptions) {

        // Configuration runs at most once per manager, so later option emissions do not subscribe
        // to map events a second time.
        if (mapManager?.isConfigured() == true) return
        // Without a context this falls back to a fixed pixel value, used for all four sides.
        val padding = context?.dpToPx(16) ?: 350
        mapManager?.configure(mapOptions, padding, padding, padding, padding)

        val margin = mapViewModel.bottomPanelHeight.value
        if (margin != null) {
            applyMapPadding(margin)
        }

        binding.mapCenter.show()

        // The flag is shared across events. Click and CameraMoving set it and DragStarted clears
        // it. Idle consumes it with getAndSet, so one settled move triggers exactly one pickup
        // resolution.
        val cameraMoved = AtomicBoolean(false)

        // flowWithLifecycle stops collection below STARTED and restarts it when the view returns.
        mapManager?.mapEvents()
            ?.flowWithLifecycle(viewLifecycleOwner.lifecycle)
            ?.onEach { handleMapEvent(it, cameraMoved) }
            ?.launchIn(lifecycleScope)

        mapManager?.cameraUpdates()
            ?.flowWithLifecycle(viewLifecycleOwner.lifecycle)
            ?.onEach { mapViewModel.onCameraMoved(it.center, it.camera.zoom) }
            ?.launchIn(this)
    }

    private suspend fun handleMapEvent(event: MapEvent, cameraMoved: AtomicBoolean) {
        when (event) {
            is MapEvent.Idle -> {
                val mapState = mapManager?.currentState()
                // Map events only count as marker moves while the centre marker is shown.
                if (binding.mmvMarker.isVisible) {
                    analytics.mapMoved(
                        javaClass.simpleName,
                        mapState?.cameraPosition?.zoom,
                        mapState?.describe(mapState.center ?: GeoPoint())
                    )
                    // A missing state reports zoom 0f.
                    mapViewModel.onCameraMoved(mapState?.center, mapState?.cameraPosition?.zoom ?: 0f)
                    if (cameraMoved.getAndSet(false)) {
                        callbacks?.onMapMoved()
                        mapViewModel.onCameraIdle()
                        val center = mapState?.center
                        if (mapState != null && center != null) {
                            // Address and POI lookups are passed as lambdas, so the view model
                            // decides whether and when to run them.
                            mapViewModel.resolvePickupPoint(
                                center,
                                { mapState.describe(center) },
                                { mapState.findPois(center, null, PoiSearchMode.BrariTixAndPoi) }
                            )
                        }
                    }
                }
            }
            is MapEvent.Click -> {
                // A tap on the extended feed-time marker counts as a tap on point 0 with no
                // source, rather than recentring the map.
                if (event.markers.contains("FEED_TIME_EXTENDED_MARKER")) {
                    callbacks?.onPointClick(0, null)
                } else if (binding.mmvMarker.isVisible) {
                    // The flag is set before MoveTo so the Idle that follows the 300ms animation
                    // triggers the moved callbacks.
                    cameraMoved.set(true)
                    binding.mmvMarker.startMoving()
                    mapViewModel.onMapMoveStarted()
                    mapManager?.execute(CameraCommand.MoveTo(event.location, duration = 300L))
                }
            }
            is MapEvent.DragStarted -> {
                if (binding.mmvMarker.isVisible) {
                    cameraMoved.set(false)
                    callbacks?.onMapDragStarted()
                    binding.mmvMarker.startMoving()
                    mapViewModel.onMapMoveStarted()
                }
            }
            is MapEvent.CameraMoving -> {
                if (binding.mmvMarker.isVisible) {
                    cameraMoved.set(true)
                }
            }
            else -> Unit
        }
    }

    private fun onMapFocusEventCallback(c: MapFocus) {
        handleMapFocusEvent(c)
    }

    private fun renderMapData(mapData: OrderMapData) {
        // INVISIBLE keeps the marker measured, so its measuredHeight stays usable in the offset
        // maths.
        binding.mmvMarker.visible(mapData.markerVisible, hiddenVisibility = View.INVISIBLE)
        binding.markerContainer.visible(isNewDesignEnabled() && !mapData.resetVisible)
        animateViewVisibility(
            view = binding.bMyLocation,
            visible = mapData.myLocationVisible
        ) { locationVisible ->
            if (locationVisible) {
                locationViewModel.checkLocationState()
                // The tooltip check runs only once the location button has finished appearing.
                locationViewModel.showTooltipIfNeeded("OrderMapFragment")
            } else {
                binding.locationTooltip.isVisible = false
            }
        }
        animateViewVisibility(view = binding.bRoute, visible = mapData.routeVisible)
        animateViewVisibility(view = binding.bReset, visible = mapData.resetVisible)

        setBottomOverlayVisible(mapData.overlayVisible)
        mapManager?.let { manager ->
            val userLocation = mapData.userLocation
            // Passing null hides the user location when showUserLocation is off.
            manager.showUserLocation(if (!mapData.showUserLocation) null else userLocation)
        }

        // A route needs at least two points. With zero or one, every route and feed-time marker is
        // removed instead.
        val routePoints = mapData.routePoints.takeIf { it.size > 1 }
        if (routePoints != null) {
            // For four points this yields the start marker, INTERMITTENT_ROUTE_MARKER1,
            // INTERMITTENT_ROUTE_MARKER2 and LAST_ROUTE_MARKER.
            routePoints.forEachIndexed { index, point ->
                if (index == 0) {
                    showRouteMarkers(
                        feedTimeLocation = mapData.feedTime?.location,
                        feedTime = mapData.feedTime?.time,
                        feedTimeUnit = mapData.feedTime?.unit,
                        defaultTimeBitmap = createMarkerBitmap(),
                        defaultMarkerLocation = point
                    )
                } else if (index == mapData.routePoints.lastIndex) {
                    mapManager?.addRouteMarker(
                        requireContext(),
                        "LAST_ROUTE_MARKER",
                        point,
                        UiR.drawable.ic_route_last
                    )
                } else {
                    mapManager?.addNumberedRouteMarker(
                        requireContext(),
                        "INTERMITTENT_ROUTE_MARKER$index",
                        point,
                        UiR.drawable.ic_route_intermediate,
                        index.toString()
                    )
                }
            }
        } else {
            mapManager?.removeMarker("FEED_TIME_EXTENDED_MARKER")
            mapManager?.removeMarker("FEED_TIME_MARKER")
            mapManager?.removeMarker("FIRST_ROUTE_MARKER")
            mapManager?.removeMarker("LAST_ROUTE_MARKER")
            // Intermediate markers are keyed by index, so they are removed by prefix whatever
            // their count.
            mapManager?.removeMarkersByPrefix("INTERMITTENT_ROUTE_MARKER")
        }

        mapManager?.drawRoute(
            requireContext(),
            mapData.routeInfo.endLocation,
            mapData.routeInfo.timeToOrder,
            mapData.routeInfo.shortDistance,
            mapData.fullRoute
        )

        // A null car location adds nothing.
        mapData.carLocation?.let { location ->
            mapManager?.addCarMarker(requireContext(), location)
        }

        routeMarkers?.render(
            mapData.driverPositions,
            { driverPosition -> driverPosition.rotation() },
            { driverPosition -> driverPosition.showApproachingPin() },
            { driverPosition -> driverPosition.markerRes(requireContext(), appSettings().isRedesignEnabled()) }
        )
        val waitingTime = mapData.waitingTime
        // A null, zero or negative waiting time clears the marker label with empty strings.
        if (waitingTime != null && waitingTime > 0) {
            binding.mmvMarker.setTime(
                waitingTime.toString(),
                localizedResources().getString(StringsR.string.minutes_short),
                true
            )
        } else {
            binding.mmvMarker.setTime("", "", true)
        }
    }

    private fun showRouteMarkers(
        feedTimeLocation: GeoPoint?,
        feedTime: String?,
        feedTimeUnit: String?,
        defaultTimeBitmap: Bitmap?,
        defaultMarkerLocation: GeoPoint
    ) {
        // Feed time counts as present only when both the value and the unit are non-blank.
        val hasFeedTime = !feedTime.isNullOrBlank() && !feedTimeUnit.isNullOrBlank()
        val hasBitmap = defaultTimeBitmap != null
        val isRedesign = appSettings().isRedesignEnabled()
        // Without a feed-time location, the plain start marker goes on the route's first point.
        if (feedTimeLocation == null) {
            showFirstRouteMarker(defaultMarkerLocation)
            return
        }
        // The bitmap passed from renderMapData is never null, so with the redesign on, any
        // feed-time location gets the extended marker.
        if (isRedesign && (hasFeedTime || hasBitmap)) {
            showExtendedFeedTimeMarker(feedTimeLocation, feedTime, feedTimeUnit, defaultTimeBitmap)
            return
        }
        if (hasFeedTime) {
            showFeedTimeMarker(feedTimeLocation, feedTime, feedTimeUnit)
            return
        }
        // With a location but no usable time text, the plain start marker goes on the feed-time
        // location, not on the route's first point.
        showFirstRouteMarker(feedTimeLocation)
    }

    private fun showExtendedFeedTimeMarker(
        feedTimeLocation: GeoPoint,
        feedTime: String?,
        feedTimeUnit: String?,
        defaultTimeBitmap: Bitmap?
    ) {
        // Each start-marker variant removes the other two, so at most one of them is on the map.
        mapManager?.let { manager ->
            manager.removeMarker("FIRST_ROUTE_MARKER")
            manager.removeMarker("FEED_TIME_MARKER")
            manager.addExtendedFeedTimeMarker(
                requireContext(),
                "FEED_TIME_EXTENDED_MARKER",
                feedTimeLocation,
                feedTime,
                feedTimeUnit,
                localizedResources().getString(StringsR.string.feed_time_title),
                localizedResources().getString(StringsR.string.feed_time_subtitle),
                defaultTimeBitmap
            )
        }
    }

    private fun showFeedTimeMarker(feedTimeLocation: GeoPoint, feedTime: String?, feedTimeUnit: String?) {
        mapManager?.let { manager ->
            manager.removeMarker("FIRST_ROUTE_MARKER")
            manager.removeMarker("FEED_TIME_EXTENDED_MARKER")
            manager.addFeedTimeMarker(requireContext(), "FEED_TIME_MARKER", feedTimeLocation, feedTime, feedTimeUnit)
        }
    }

    private fun showFirstRouteMarker(location: GeoPoint) {
        mapManager?.let { manager ->
            manager.removeMarker("FEED_TIME_EXTENDED_MARKER")
            manager.removeMarker("FEED_TIME_MARKER")
            manager.addRouteMarker(requireContext(), "FIRST_ROUTE_MARKER", location, UiR.drawable.ic_route_first)
        }
    }

    private fun renderPointStatus(pointStatus: PointStatus) {
        when (pointStatus) {
            is PointStatus.Address -> {
                applyTextDrawable(binding.fromPointLabelSubtitle, null)
                binding.fromPointLabelSubtitle.text = pointStatus.text
                showFromPointLabel()
            }
            is PointStatus.Warning -> {
                applyTextDrawable(binding.fromPointLabelSubtitle, UiR.drawable.ic_point_warning)
                binding.fromPointLabelSubtitle.text = pointStatus.text
                showFromPointLabel()
            }
            is PointStatus.Hidden -> hideFromPointLabel()
        }
    }

    /**
     * A null resource clears all four compound drawables.
     */
    private fun applyTextDrawable(textView: TextView, resId: Int?) {
        if (resId == null) {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            return
        }

        // Any failure to load or scale the drawable yields null, and the text is shown without an
        // icon.
        val wrappedDrawable = runCatching {
            ContextCompat.getDrawable(requireContext(), resId)
                ?.toBitmap(requireContext().dpToPx(16), requireContext().dpToPx(16))
                ?.let { BitmapDrawable(resources, it) }
        }.getOrNull()
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, wrappedDrawable, null)
        textView.compoundDrawablePadding = requireContext().dpToPx(4)
        // The tint is applied after the drawable is set.
        TextViewCompat.setCompoundDrawableTintList(
            textView,
            ContextCompat.getColorStateList(requireContext(), ThemeR.color.point_label_icon_tint)
        )
    }

    private fun markerClicked() {
        callbacks?.onPointClick(0, "marker")
    }

    private fun locationTooltipClicked() {
        // Routing through performClick gives the tooltip the button's own handling.
        binding.bMyLocation.performClick()
    }

    private fun mylocationButtonClicked() {
        locationViewModel.onMyLocationClick("OrderMapFragment")
        analytics.myLocationClicked(
            OrderMapFragment::class.java.simpleName,
            mapManager?.currentState()?.cameraPosition?.zoom
        )
        val baseActivity = activity as? BaseActivity
        // Refresh runs only when the host is a BaseActivity and ensureLocationPermission returns
        // true.
        if (baseActivity != null && baseActivity.ensureLocationPermission()) {
            lifecycleScope.launch { mapViewModel.refresh() }
        }
    }

    private fun routeButtonClicked() {
        analytics.routeClicked(
            OrderMapFragment::class.java.simpleName,
            mapManager?.currentState()?.cameraPosition?.zoom
        )
        mapViewModel.showRoute()
    }

    private fun resetButtonClicked() {
        analytics.resetClicked(
            OrderMapFragment::class.java.simpleName,
            mapManager?.currentState()?.cameraPosition?.zoom
        )
        lifecycleScope.launch { mapViewModel.reset() }
    }

    private fun handleRegionError(error: Throwable) {
        if (error is RegionNotAvailableException) {
            val dialog = defaultDialog {
                // A missing description shows an empty message.
                message(error.description ?: "")
                buttons {
                    style(DialogStyle.Buttons.Vertical)
                    primary(localizedResources().getString(StringsR.string.close)) {
                        defaultDialogAnalytics.clicked(DialogEvent.RegionNotAvailable.Button.Close)
                    }
                    secondary(localizedResources().getString(StringsR.string.more_details)) {
                        defaultDialogAnalytics.clicked(DialogEvent.RegionNotAvailable.Button.More)
                        requireContext().openLink(error.link)
                    }
                }
            }
            // The shown event is logged just before showOnce, whether or not the dialog appears.
            defaultDialogAnalytics.shown(DialogEvent.RegionNotAvailable)
            showOnce(dialog)
        }
    }

    fun setCallbacks(value: Callbacks?) {
        callbacks = value
    }

    private fun animateViewVisibility(
        view: View,
        visible: Boolean,
        onComplete: ((Boolean) -> Unit)? = null
    ) {
        // Any exception thrown here is swallowed, and the view stays as it is.
        try {
            if (visible) {
                if (view.isVisible)
                    // An already visible view gets its callback at once, with no animation.
                    onComplete?.invoke(true)
                else {
                    view
                        .animate()
                        .cancel()

                    // The view grows from zero scale after a 500ms delay over 300ms, and the
                    // callback runs at the end.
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
                // When hiding, the callback runs as the shrink starts and the view becomes GONE
                // when it ends.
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
                    // An already hidden view gets its callback at once.
                    onComplete?.invoke(false)
                }
            }
        } catch (_: Throwable) {
        }
    }

    companion object {
        /**
         * Callbacks are held in a field on the new instance, not in its arguments.
         */
        fun newInstance(callbacks: Callbacks?): OrderMapFragment {
            return OrderMapFragment().apply {
                this.setCallbacks(callbacks)
            }
        }
    }
}
