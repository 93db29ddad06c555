/*
 * Owns the MapLibre style objects for app overlays: it adds hidden highlight copies of the style's
 * building layers, four GeoJSON sources each fed by a FeatureStore, and the line, pulse and marker
 * layers. Callers put or remove elements by tag through the add and remove methods, markers also
 * registering their icon bitmap under that tag first. The controller also drives the location
 * component and localizes label text. All of this is bound to the one Style passed in, and
 * clearLayersAndSources removes the overlays again by their fixed ids.
 */
package app.map4

import android.location.Location
import app.map.layers2.BuildingLayers
import app.map.layers2.LineLayers
import app.map.layers2.MarkerLayers
import app.map.layers2.PulseLayers
import app.map2.MapLocation
import app.map2.TileBitmapSource
import app.map3.MapBuilding
import app.map3.MapCircleMarker
import app.map3.MapCurrentLocationMarker
import app.map3.MapIconMarker
import app.map3.MapLine
import debugconfig.DebugOption
import debugconfig.EventLogger
import org.maplibre.android.style.expressions.Expression
import mapfeature.LineFeatureMapper
import mapfeature.MarkerFeatureMapper
import mapfeature.PulseFeatureMapper
import java.util.Locale
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style
import org.maplibre.android.style.layers.FillExtrusionLayer
import org.maplibre.android.style.layers.FillLayer
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.sources.GeoJsonSource

class MapLayerController(
    private val mapLibreMap: MapLibreMap,
    private val debugManager: EventLogger,
    val style: Style,
) {
    /**
     * Either lookup is null when the style has no layer with that id, and then no highlight copy
     * is made for it.
     */
    private val buildings2dLayer = style.getLayer("2d_buildings") as FillLayer?
    private val buildings3dLayer = style.getLayer("3d_buildings") as FillExtrusionLayer?

    // Highlight copies of the building layers, hidden until a building is highlighted
    private val styledBuildings2dLayer = buildings2dLayer?.let { base ->
        BuildingLayers.buildFillLayer(base).also { layer ->
            style.addLayerAbove(layer, base.id)
            layer.setProperties(org.maplibre.android.style.layers.PropertyFactory.visibility("none"))
        }
    }

    private val styledBuildings3dLayer = buildings3dLayer?.let { base ->
        BuildingLayers.buildExtrusionLayer(base).also { layer ->
            style.addLayerAbove(layer, base.id)
            layer.setProperties(org.maplibre.android.style.layers.PropertyFactory.visibility("none"))
        }
    }

    /**
     * Receives null for any building layer the style lacks.
     */
    private val buildingLayers = BuildingHighlighter(
        map = mapLibreMap,
        highlight2dBuildingLayer = styledBuildings2dLayer,
        highlight3dBuildingLayer = styledBuildings3dLayer,
    )
    /**
     * Initializers and the init block run in declaration order, so all four sources are in the
     * style before setupLayers adds layers.
     */
    private val markerSource = createSource("MARKER_SOURCE")
    private val solidLineSource = createSource("SOLID_LINE_SOURCE")
    private val dashLineSource = createSource("DASH_LINE_SOURCE")
    private val circleSource = createSource("CIRCLE_SOURCE")
    /**
     * Each store pairs a feature mapper with its source; the two line stores share one mapper type
     * and differ only in source.
     */
    private val markers = FeatureStore(MarkerFeatureMapper(), markerSource)
    private val solidLines = FeatureStore(LineFeatureMapper(), solidLineSource)
    private val dashLines = FeatureStore(LineFeatureMapper(), dashLineSource)
    private val circles = FeatureStore(PulseFeatureMapper(), circleSource)
    /**
     * Any failure is caught into the Result, which addMarker ignores. A null bitmap adds nothing,
     * and an existing image is replaced only when sameAs finds the pixels differ, so repeated puts
     * of the same icon skip re-uploading.
     */
    private fun addIconImage(tag: String, iconFactory: TileBitmapSource, widthPx: Int, heightPx: Int): Result<Unit> = runCatching {
        iconFactory.createBitmap(widthPx, heightPx)?.let { bitmap ->
            val existing = style.getImage(tag)
            if (existing == null || !existing.sameAs(bitmap)) {
                style.addImage(tag, bitmap)
            }
        }
    }
    private fun createSource(id: String): GeoJsonSource =
        GeoJsonSource(id).apply {
            setVolatile(true)
            style.addSource(this)
        }

    init {
        setupLayers()
    }

    /**
     * The solid line layer sits below the first road-name label layer, if any, so street names
     * draw over it. The dash layer is placed relative to the id "SOLID_LINE_LAYER", so the solid
     * layer must be added first. Markers are added last and draw above the pulse circles.
     */
    private fun setupLayers() {
        val solidLineLayer = LineLayers.createSolidLayer()
        val firstSymbolLayer = style.layers.firstOrNull { it.id.startsWith("roads_names") }
        if (firstSymbolLayer != null) {
            style.addLayerBelow(solidLineLayer, firstSymbolLayer.id)
        } else {
            style.addLayer(solidLineLayer)
        }
        val dashLineLayer = LineLayers.createDashLayer()
        style.addLayerBelow(dashLineLayer, "SOLID_LINE_LAYER")
        val pulseLayer = PulseLayers.createPulseLayer()
        style.addLayer(pulseLayer)
        val markerLayer = MarkerLayers.createMarkerLayer()
        style.addLayer(markerLayer)
    }

    private fun applyLocation(location: MapLocation?) {
        val locationComponent = mapLibreMap.locationComponent
        // A null location or the debug option turns the location component off and nothing else
        // happens.
        if (location == null || debugManager.readOption(DebugOption.E2EDisableMapAnimationOption) == true) {
            locationComponent.setLocationComponentEnabled(false)
            return
        }

        // Enabling is done only on change, so repeated updates just push the new fix.
        if (!locationComponent.isLocationComponentEnabled) {
            locationComponent.setLocationComponentEnabled(true)
        }

        val androidLocation = Location("").apply {
            latitude = location.latitude
            longitude = location.longitude
            bearing = location.bearing.toFloat()
            accuracy = location.accuracy
        }
        locationComponent.forceLocationUpdate(androidLocation)
    }

    fun addCircle(element: MapCircleMarker) {
        circles.put(element.tag, element)
    }

    fun updateLocation(element: MapCurrentLocationMarker) {
        applyLocation(element.location)
    }

    fun addDashLine(element: MapLine) {
        dashLines.put(element.tag, element)
    }

    fun addMarker(element: MapIconMarker) {
        addIconImage(element.tag, element.iconFactory, element.widthPx, element.heightPx)
        markers.put(element.tag, element)
    }

    fun addSolidLine(element: MapLine) {
        solidLines.put(element.tag, element)
    }

    fun addBuilding(mapBuilding: MapBuilding) {
        buildingLayers.highlightBuilding(mapBuilding)
    }

    /**
     * Layers are removed before their sources, as the style will not remove a source a layer still
     * uses.
     */
    fun clearLayersAndSources() {
        style.removeLayer("MARKER_LAYER")
        style.removeLayer("SOLID_LINE_LAYER")
        style.removeLayer("DASH_LINE_LAYER")
        style.removeLayer("PULSE_LAYER")
        style.removeLayer("BUILDING_2D_LAYER")
        style.removeLayer("BUILDING_3D_LAYER")
        style.removeSource("MARKER_SOURCE")
        style.removeSource("SOLID_LINE_SOURCE")
        style.removeSource("DASH_LINE_SOURCE")
        style.removeSource("CIRCLE_SOURCE")
    }

    fun removeCircle(tag: String) {
        circles.remove(tag)
    }

    fun removeDashLine(tag: String) {
        dashLines.remove(tag)
    }

    fun removeMarker(tag: String) {
        markers.remove(tag)
    }

    fun removeMarkersWithPrefix(prefix: String) {
        // filter builds a new list first, so removing from the store does not alter the list being
        // walked.
        markers.getItems()
            .filter { it.tag.startsWith(prefix) }
            .forEach {
                markers.remove(it.tag)
            }
    }

    fun removeSolidLine(tag: String) {
        solidLines.remove(tag)
    }

    fun setLabelLanguage(locale: Locale) {
        // A blank locale language falls back to the device default; if that is blank too, labels
        // use only "name". For Locale("de") the expression is coalesce(get("name_de"),
        // get("name")).
        val language = locale.language.ifBlank { null } ?: Locale.getDefault().language
        // Prefer the localized name, falling back to the default name
        val localizedNameExpr = if (!language.isNullOrBlank()) {
            Expression.coalesce(
                Expression.get("name_$language"),
                Expression.get("name"),
            )
        } else {
            Expression.get("name")
        }
        // Only the layer "poi" and layers whose id ends in "_names", ignoring case, are changed,
        // and of those only SymbolLayers.
        style.layers
            .filter { layer ->
                layer.id == "poi" || layer.id.endsWith("_names", ignoreCase = true)
            }
            .filterIsInstance<SymbolLayer>()
            .forEach { layer ->
                layer.setProperties(org.maplibre.android.style.layers.PropertyFactory.textField(localizedNameExpr))
            }
    }

    companion object
}
