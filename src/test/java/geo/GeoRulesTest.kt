/*
 * Pins down geometry helpers on GeoLocation, GeoMath and lists of MapLocation using small fixed
 * points near 55N 37E. a to b is an eastward step and b to c a northward step, making an L-shaped
 * path. Each test covers one group of rules: distance and bearing, snapping and splitting a path,
 * equality with rounding, bearing interpolation, and bounding boxes.
 */
package geo

import app.map.animation.interpolateBearing
import app.map2.MapLocation
import app.map2.boundingBox
import app.map2.splitByPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class GeoRulesTest {

    private val a = GeoLocation(55.0, 37.0)
    private val b = GeoLocation(55.0, 37.01)
    private val c = GeoLocation(55.01, 37.01)

    @Test
    fun distancesAndBearingFollowTheEarth() {
        // 0.01 degree of longitude at 55N is about 638 m; one degree of latitude about 111.2 km.
        assertEquals(638.0, a.distanceBetween(b), 2.0)
        // On a span this short, the fast distance stays within 0.5 m of the full one.
        assertEquals(a.distanceBetween(b), a.fastDistanceBetween(b), 0.5)
        assertEquals(111_195.0, GeoMath.computeDistance(0.0, 0.0, 1.0, 0.0), 5.0)
        // A null target gives a distance of 0.
        assertEquals(0.0, a.distanceBetween(null), 0.0)
        // Bearing is measured clockwise from north: due east is 90 and due south is 180.
        assertEquals(90.0, GeoMath.computeBearing(0.0, 0.0, 0.0, 1.0), 1e-9)
        assertEquals(180.0, GeoMath.computeBearing(1.0, 0.0, 0.0, 0.0), 1e-9)
    }

    @Test
    fun pathRulesSnapSplitAndCut() {
        val path = listOf(a, b, c)
        // The point lies 0.0005 degrees north of the middle of a-b, so snapping drops it onto that
        // segment at latitude 55.0, longitude 37.005.
        val off = GeoLocation(55.0005, 37.005)
        val snapped = off.nearestPointOnPath(path)
        assertEquals(55.0, snapped.latitude, 1e-9)
        assertEquals(37.005, snapped.longitude, 1e-9)
        assertTrue(snapped.isOnPath(path))
        assertFalse(off.isOnPath(path))
        // Index 0 is the segment a-b.
        assertEquals(0, snapped.nearestSegmentIndex(path))

        // The snapped point appears in both halves, closing the travelled part and opening the
        // remaining one.
        val (done, left) = path.splitPathAt(snapped)
        assertEquals(listOf(a, snapped), done)
        assertEquals(listOf(snapped, b, c), left)
        // A point off the path leaves the whole path ahead.
        assertEquals(emptyList<GeoLocation>() to path, path.splitPathAt(off))

        val end = GeoLocation(55.005, 37.01)
        // end lies halfway along b-c, so the sub-path runs from the snapped point through b and
        // stops at end.
        assertEquals(listOf(snapped, b, end), path.extractSubPath(snapped, end))
        // A start point that is not on the path gives null.
        assertNull(path.extractSubPath(off, end))
    }

    @Test
    fun sameLocationRoundsOnlyWhenAsked() {
        // near differs from a by 1e-7 degrees of latitude and has bearing 10. The exact comparison
        // fails, while rounding to 6 digits matches. The comparison with checkBearing still fails,
        // because a was built without that bearing.
        val near = GeoLocation(55.0000001, 37.0, bearing = 10.0)
        assertFalse(a.isSameLocation(near))
        assertTrue(a.isSameLocation(near, roundLocationDigits = 6))
        assertFalse(a.isSameLocation(near, roundLocationDigits = 6, checkBearing = true))
        // A default GeoLocation counts as the zero location; the check also accepts a null
        // receiver.
        assertTrue(GeoLocation().isZeroLocation())
        assertTrue((null as GeoLocation?).isZeroLocation())
    }

    @Test
    fun bearingTurnsTheShortWayRound() {
        // 10 and 350 are 20 degrees apart across north, so halfway is 10 + (-20 × 0.5) = 0, not
        // the 180 the long way round would give.
        assertEquals(0.0, interpolateBearing(10.0, 350.0, 0.5f), 1e-9)
        assertEquals(30.0, interpolateBearing(10.0, 50.0, 0.5f), 1e-9)
        // At fraction 1 the result reaches the target, within 1 degree.
        assertEquals(350.0, interpolateBearing(10.0, 350.0, 1f), 1.0)
    }

    @Test
    fun routeBoxAndSplitOnMapPoints() {
        val route = listOf(MapLocation(10.0, 30.0), MapLocation(20.0, 40.0))
        val box = route.boundingBox()!!
        // topLeft takes the largest latitude and smallest longitude, bottomRight the reverse, and
        // center their midpoint, (15, 35).
        assertEquals(MapLocation(20.0, 30.0), box.topLeft)
        assertEquals(MapLocation(10.0, 40.0), box.bottomRight)
        assertEquals(MapLocation(15.0, 35.0), box.center)
        assertNull(emptyList<MapLocation>().boundingBox())
        // A null split point leaves the whole route in the second half.
        assertEquals(emptyList<MapLocation>() to route, route.splitByPoint(null))
    }
}
