/*
 * Checks the two map feature mappers. A marker becomes a GeoJSON Point feature and a line becomes
 * a LineString feature, and each test reads the geometry and the named properties back out of the
 * feature. Robolectric supplies the Android classes the test calls, such as Color.
 */
package mapfeature

import android.graphics.Color
import app.map2.MapLocation
import app.map3.MapIconMarker
import app.map3.MapLine
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeatureMappersTest {

    @Test
    fun aMarkerBecomesALongitudeFirstPointWithItsTagAnchorAndBearing() {
        // The icon factory returns null because the checks below need no bitmap, only the tag,
        // location, anchor, zoom and level.
        val marker = MapIconMarker(
            tag = "LAST_ROUTE_MARKER",
            location = MapLocation(latitude = 55.75, longitude = 37.61, bearing = 90.0),
            iconFactory = object : app.map2.TileBitmapSource { override fun createBitmap(height: Int, width: Int) = null },
            widthPx = 10, heightPx = 10, minZoom = 12f,
            anchor = MapIconMarker.Anchor.Bottom,
            level = 3,
        )
        val feature = MarkerFeatureMapper().toFeature(marker)

        val point = feature.geometry() as Point
        // GeoJSON puts longitude first, so 37.61 must come out as longitude even though
        // MapLocation takes latitude first.
        assertEquals(37.61, point.longitude(), 0.0)
        assertEquals(55.75, point.latitude(), 0.0)
        assertEquals("LAST_ROUTE_MARKER", feature.getStringProperty("MARKER_ICON_IMAGE_PROPERTY"))
        assertEquals("bottom", feature.getStringProperty("ICON_IMAGE_ANCHOR_PROPERTY"))
        // The bearing of 90.0 is carried as the rotation property.
        assertEquals(90.0, feature.getNumberProperty("MARKER_ROTATION_PROPERTY").toDouble(), 0.0)
        assertEquals(3, feature.getNumberProperty("MARKER_LEVEL_PROPERTY").toInt())
        assertEquals(12f, feature.getNumberProperty("MARKER_MIN_ZOOM_PROPERTY").toFloat(), 0f)
    }

    @Test
    fun aLineKeepsItsPointOrderAndCarriesItsColourAsRgba() {
        // Longitude goes up and then down along these points (37.0, 37.2, 37.1), so any sorting of
        // the points would break the equality below.
        val points = listOf(MapLocation(55.0, 37.0), MapLocation(55.1, 37.2), MapLocation(55.2, 37.1))
        val feature = LineFeatureMapper().toFeature(
            MapLine("ROUTE_LINE", points, Color.argb(255, 255, 0, 0), widthPx = 6, opacity = 0.5f, level = 1)
        )

        val line = feature.geometry() as LineString
        assertEquals(points.map { it.longitude to it.latitude }, line.coordinates().map { it.longitude() to it.latitude() })
        // Color.argb(255, 255, 0, 0) is opaque red. Its alpha of 255 is written as 1, while red,
        // green and blue stay on 0..255. The opacity of 0.5 does not enter this string.
        assertEquals("rgba(255, 0, 0, 1)", feature.getStringProperty("LINE_COLOR_PROPERTY"))
        assertEquals(6, feature.getNumberProperty("LINE_WIDTH_PROPERTY").toInt())
    }
}
