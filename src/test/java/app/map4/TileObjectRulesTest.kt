/*
 * Tests two rules of TileObject. findClosest picks the object whose outline points lie nearest a
 * location and gives that distance in metres. mergeWith fills another object's fields into one
 * with the same non-null id, and toTagMap then turns the result into tags.
 */
package app.map4

import app.map2.MapLocation
import app.map2.TileObject
import app.map2.mergeWith
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class TileObjectRulesTest {

    /**
     * Only the id, type, street and outline points vary; the other two constructor fields stay
     * null.
     */
    private fun tile(osmId: Long?, type: String? = null, street: String? = null, vararg points: MapLocation) =
        TileObject(osmId, null, type, street, null, points.toList())

    @Test
    fun theClosestOutlineWinsAndAnEmptyListFindsNothing() {
        val near = tile(1, "HouseEntrance", null, MapLocation(55.7501, 37.6100))
        val far = tile(2, "Address", null, MapLocation(55.7600, 37.6100), MapLocation(55.7600, 37.6200))
        // far is listed first, so near wins by distance, not by its place in the list.
        val (closest, distance) = listOf(far, near).findClosest(MapLocation(55.7500, 37.6100))
        assertSame(near, closest)
        // About 11 m: one ten-thousandth of a degree of latitude.
        assertEquals(11.1, distance!!, 0.5)
        // With nothing to compare, both halves of the pair are null.
        assertEquals(null to null, emptyList<TileObject>().findClosest(MapLocation(55.75, 37.61)))
    }

    @Test
    fun mergingFillsOnlyMissingFieldsOfTheSameObjectAndTagsNameTheKind() {
        val fromTiles = tile(7, "", "Tverskaya")
        val fromSearch = tile(7, "BrariTix", "Other street")
        // fromTiles's empty type takes BrariTix, but its street is kept over Other street.
        val merged = fromTiles.mergeWith(fromSearch)
        assertEquals("BrariTix", merged.type)
        assertEquals("Tverskaya", merged.street)
        // Another object, or one without ids, is left as it is.
        assertSame(fromTiles, fromTiles.mergeWith(tile(8, "BrariTix")))
        // Two objects with null ids are not merged, so the type stays null.
        assertNull(tile(null).mergeWith(tile(null, "Address")).type)
        // The brariTixId tag carries the osm id as a string.
        assertEquals(mapOf("street" to "Tverskaya", "brariTixId" to "7"), merged.toTagMap())
        // A Poi object gets no brariTixId tag, even with an id.
        assertNull(tile(9, "Poi").toTagMap()["brariTixId"])
    }
}
