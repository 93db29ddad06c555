/*
 * Adapts a MapLibre MapView to the MapView2 interface. moveCamera and drawOverlay only submit
 * commands to two TaskChannels, and init collects them once the map is prepared; overlay commands
 * are collected only after the style has also loaded. Map gestures, clicks, idle and camera moves
 * become MapEvent and CameraPosition2 emissions, each launched in the injected scope. A shared
 * padding array holds the current insets: init seeds it, SetPadding updates it, and the center,
 * box and rect animations read it.
 */
package app.map4

import android.content.Context
import colors.ChatColors
import app.map.command.MapCommand
import app.map.command.MapOverlayCommand
import app.map2.CameraPosition2
import app.map2.MapDataSource
import app.map2.MapEvent
import app.map2.MapOptions
import app.map2.MapView2
import app.map2.MapZoom
import app.theme.DarkModeChecker
import androidx.core.content.ContextCompat
import debugconfig.EventLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import com.mapbox.android.gestures.MoveGestureDetector
import org.maplibre.android.location.LocationComponentActivationOptions
import org.maplibre.android.location.LocationComponentOptions
import org.maplibre.android.location.modes.CameraMode
import org.maplibre.android.location.modes.RenderMode
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style
import org.maplibre.geojson.Feature

/**
 * Delegates CoroutineScope to scope, so every bare launch in this class runs in that scope.
 */
class MapLibreManager(
    private val scope: CoroutineScope,
    isDarkThemeUseCase: DarkModeChecker,
    debugManager: EventLogger,
    private val mapView: MapView,
) : MapView2,
    CoroutineScope by scope {
    /**
     * Starts at Init; as a StateFlow it skips values equal to the current one, so repeated equal
     * events such as successive OnInteractionInProgress reach collectors only once.
     */
    private val stateFlow = MutableStateFlow<MapEvent>(
        MapEvent.Init
    )
    override val gestureEvents: StateFlow<MapEvent> = stateFlow.asStateFlow()
    /**
     * Created with no replay and no extra buffer, so emit suspends until every current subscriber
     * takes the value, and positions emitted while nobody collects are lost.
     */
    private val eventFlow = MutableSharedFlow<CameraPosition2>()
    override val cameraPositions = eventFlow.asSharedFlow()
    private val cameraIntents = TaskChannel<MapCommand>()
    private val drawableIntents = TaskChannel<MapOverlayCommand>()
    /**
     * Order is left, top, right, bottom, matching init and SetPadding; it is mutated in place so
     * every camera handler reads the latest insets.
     */
    private val padding = doubleArrayOf(0.0, 0.0, 0.0, 0.0)
    /**
     * Called one command at a time from the cameraIntents collector, so each suspending animation
     * call finishes before the next command is handled.
     */
    private suspend fun handleCameraIntent(mapLibreMap: MapLibreMap, intent: MapCommand) {
        when (intent) {
            is MapCommand.SetCenter -> {
                mapLibreMap.animateToLocation(
                    intent.location,
                    intent.zoom,
                    intent.durationMilliseconds,
                    padding,
                    intent.isSkippable
                )
            }

            is MapCommand.SetPadding -> {
                // Null sides become zero, e.g. left = 10 with the rest null gives [10.0, 0.0, 0.0,
                // 0.0].
                val newPadding = doubleArrayOf(
                    intent.left?.toDouble() ?: 0.0,
                    intent.top?.toDouble() ?: 0.0,
                    intent.right?.toDouble() ?: 0.0,
                    intent.bottom?.toDouble() ?: 0.0
                )
                // A map with no padding set is treated as all zeros for the comparison.
                val currentPadding: DoubleArray = mapLibreMap.cameraPosition.padding ?: doubleArrayOf(
                    0.0,
                    0.0,
                    0.0,
                    0.0
                )
                // Nothing to do when both the map and the request already match the stored padding
                if (padding.contentEquals(currentPadding) && padding.contentEquals(newPadding)) return
                // Copied into the existing array rather than replacing it, because padding is a
                // val shared with the other handlers.
                newPadding.copyInto(padding)
                mapLibreMap.animateToPadding(
                    newPadding = padding,
                    durationMilliseconds = intent.durationMilliseconds,
                    isSkippable = intent.isSkippable
                )
            }

            is MapCommand.ZoomTo -> {
                mapLibreMap.animateToZoom(
                    intent.zoomLevel,
                    intent.durationMilliseconds,
                    intent.isSkippable
                )
            }

            is MapCommand.ZoomBox -> {
                // Box fitting uses the stored insets, so a prior SetPadding shifts where the box
                // lands.
                mapLibreMap.animateToBox(
                    intent.box,
                    intent.durationMilliseconds,
                    padding,
                    intent.isSkippable
                )
            }

            is MapCommand.ZoomIn -> {
                mapLibreMap.zoomIn(intent.durationMilliseconds, intent.isSkippable)
            }

            is MapCommand.ZoomOut -> {
                mapLibreMap.zoomOut(intent.durationMilliseconds, intent.isSkippable)
            }

            is MapCommand.ZoomToRect -> {
                mapLibreMap.animateToRect(
                    intent.bounds,
                    intent.durationMilliseconds,
                    padding,
                    intent.isSkippable
                )
            }
        }
    }

    /**
     * Registers listeners on the loaded map; each callback launches a coroutine because the flow
     * emits are suspending and the callbacks are not.
     */
    private fun initMapEventObservation(map: MapLibreMap) {
        map.addOnMoveListener(object : MapLibreMap.OnMoveListener {
            override fun onMoveBegin(detector: MoveGestureDetector) {
                launch {
                    stateFlow.emit(MapEvent.OnInteractionBegin)
                }
            }

            override fun onMove(detector: MoveGestureDetector) {
                launch {
                    stateFlow.emit(MapEvent.OnInteractionInProgress)
                }
            }

            override fun onMoveEnd(detector: MoveGestureDetector) {
                launch {
                    stateFlow.emit(MapEvent.OnInteractionEnd)
                }
            }
        })

        map.addOnMapClickListener { position ->
            launch {
                val screenPoint = map.projection.toScreenLocation(position)
                // Only features rendered on MARKER_LAYER under the tapped screen point are
                // considered.
                val features: List<Feature> =
                    map.queryRenderedFeatures(screenPoint, "MARKER_LAYER")
                // Features without the icon property, or with a blank value, are dropped, so tags
                // is empty when the tap hits no marker.
                val tags = features.mapNotNull { feature ->
                    feature.getStringProperty(
                        "MARKER_ICON_IMAGE_PROPERTY"
                    )
                }.filter {
                    it.isNotBlank()
                }

                val point = position.toPoint()
                stateFlow.emit(MapEvent.OnClick(point, tags))
            }
            // Returning true reports the click as consumed to MapLibre.
            true
        }

        map.addOnCameraMoveListener {
            launch {
                // center is null when the camera has no target; zoom carries the map's current min
                // and max limits alongside the level.
                val cameraPosition = CameraPosition2(
                    center = map.cameraPosition.target?.toPoint(),
                    zoom = MapZoom(
                        zoom = map.cameraPosition.zoom.toFloat(),
                        minZoom = map.minZoomLevel.toFloat(),
                        maxZoom = map.maxZoomLevel.toFloat()
                    )
                )
                eventFlow.emit(cameraPosition)
            }
        }

        // Idle is observed on the MapView itself rather than through the MapLibreMap.
        mapView.addOnDidBecomeIdleListener {
            launch {
                stateFlow.emit(MapEvent.Idle)
            }
        }
    }

    private val mapHolder = MapLoader(mapView)
    private val styleHolder: StyleLoader = StyleLoader(
        mapView = mapView,
        debugManager = debugManager,
        isDarkThemeUseCase = isDarkThemeUseCase,
    )

    private fun initLocationComponent(
        map: MapLibreMap,
        style: Style,
        context: Context,
    ) {
        // Pulse, accuracy and foreground tint all share one colour from the chat palette.
        val locationColor = ContextCompat.getColor(context, ChatColors.locationTint)
        val options = LocationComponentOptions.builder(context)
            .pulseEnabled(false)
            .enableStaleState(false)
            .compassAnimationEnabled(true)
            .foregroundTintColor(locationColor)
            .accuracyColor(locationColor)
            .build()
        // Both the default engine and an explicit engine are disabled.
        val locationComponentActivationOptions = LocationComponentActivationOptions
            .builder(context, style)
            .locationComponentOptions(options)
            .useDefaultLocationEngine(false)
            .locationEngine(null)
            .build()
        val locationComponent = map.locationComponent
        locationComponent.activateLocationComponent(locationComponentActivationOptions)

        // Caps location animation at 15 frames per second; CameraMode.NONE keeps the location puck
        // from moving the camera.
        locationComponent.setMaxAnimationFps(15)
        locationComponent.cameraMode = CameraMode.NONE
        locationComponent.renderMode = RenderMode.COMPASS
    }

    fun clearStyle() {
        styleHolder.getStyle()?.clearLayersAndSources()
    }

    /**
     * A non-suspending snapshot: true only after both the map and the style have loaded.
     */
    override val isReady get() = mapHolder.getMap() != null && styleHolder.getStyle() != null

    /**
     * Null until both are loaded; builds a new MapFeatureQuerier on every read.
     */
    override val dataSource: MapDataSource? get() = mapHolder.getMap()?.let { map ->
        styleHolder.getStyle()?.let { style ->
            MapFeatureQuerier(map, style)
        }
    }

    /**
     * Order matters: listeners and padding are set before camera commands are collected, camera
     * collection starts before the style load so camera moves do not wait for it, and overlay
     * collection starts only once the style exists.
     */
    override fun init(options: MapOptions, left: Int, top: Int, right: Int, bottom: Int) {
        launch {
            // The insets are also passed to map preparation, so the first frame already respects
            // them.
            val map = mapHolder.prepareMap(
                options.initialPosition,
                intArrayOf(left, top, right, bottom),
                options.minZoom,
                options.maxZoom
            )
            initMapEventObservation(map)
            padding[0] = left.toDouble()
            padding[1] = top.toDouble()
            padding[2] = right.toDouble()
            padding[3] = bottom.toDouble()

            // launchIn(this) makes the collector a child of the init coroutine, so it lives as
            // long as that coroutine's scope.
            cameraIntents.flow
                .onEach { intent ->
                    handleCameraIntent(map, intent)
                }
                .launchIn(this)

            // Suspends until the style for the day or night URL is loaded; the overlay handlers
            // below need it.
            val style =
                styleHolder.loadStyle(map, options.dayStyleUrl, options.nightStyleUrl)
            // Labels are switched to the requested locale before any overlay is drawn.
            style.setLabelLanguage(options.locale)

            drawableIntents.flow
                .onEach { intent ->
                    when (intent) {
                        is MapOverlayCommand.DrawCircleMarker -> style.addCircle(intent.marker)

                        is MapOverlayCommand.DrawCurrentLocationMarker -> style.updateLocation(
                            intent.marker
                        )

                        is MapOverlayCommand.DrawIconMarker -> style.addMarker(intent.marker)

                        is MapOverlayCommand.DrawSolidLine -> style.addSolidLine(intent.line)

                        is MapOverlayCommand.DrawDashLine -> style.addDashLine(intent.line)

                        is MapOverlayCommand.RemoveCircleMarker -> style.removeCircle(intent.tag)

                        is MapOverlayCommand.RemoveIconMarker -> style.removeMarker(intent.tag)

                        is MapOverlayCommand.RemoveIconMarkersByPrefix -> style.removeMarkersWithPrefix(
                            intent.prefix
                        )

                        is MapOverlayCommand.RemoveSolidLine -> style.removeSolidLine(intent.tag)

                        is MapOverlayCommand.RemoveDashLine -> style.removeDashLine(intent.tag)

                        is MapOverlayCommand.DrawMapBuilding -> style.addBuilding(intent.building)
                    }

                }.launchIn(this)
            // Activated last because it needs the loaded style; it runs only after the overlay
            // collector has been launched.
            initLocationComponent(
                map = map,
                style = style.style,
                context = mapView.context
            )
        }
    }

    /**
     * Suspends until both the map and the style are ready, then always returns a non-null querier.
     */
    override suspend fun awaitDataSource(): MapDataSource? {
        val map = mapHolder.awaitMap()
        val style = styleHolder.awaitStyle()
        return MapFeatureQuerier(map, style)
    }

    /**
     * Only submits the command; it takes effect after init has loaded the style and started the
     * overlay collector.
     */
    override fun drawOverlay(drawableIntent: MapOverlayCommand) {
        drawableIntents.submit(drawableIntent)
    }

    /**
     * Only submits the command; it runs once init has prepared the map and started the camera
     * collector.
     */
    override fun moveCamera(cameraIntent: MapCommand) {
        cameraIntents.submit(cameraIntent)
    }

}
