/*
 * Checks the RouteAddress rules through its members. The tests cover how addressKind is picked
 * from the category or from which ids are set, how the formatted and display texts are joined, and
 * how isSamePlace compares two addresses. Each address is built with named arguments, so every
 * field that is not named keeps its default.
 */
package app.place

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RouteAddressRulesTest {

    @Test
    fun `the kind comes from the category, else from which ids are set`() {
        // A category of ZONE decides the kind even though an id is also set.
        assertEquals(PlaceType.Zone, RouteAddress(category = "ZONE", id = 1).addressKind)
        assertEquals(PlaceType.Template, RouteAddress(patternName = "Home", id = 1, addressID = 2).addressKind)
        assertEquals(PlaceType.City, RouteAddress(cityID = 5, isAddress = 1).addressKind)
        assertEquals(PlaceType.Village, RouteAddress(cityID = 5).addressKind)
        // A blank house counts as no house, so this id gives Street, while the same id with house
        // 5 gives FullAddress.
        assertEquals(PlaceType.Street, RouteAddress(id = 3, house = " ").addressKind)
        assertEquals(PlaceType.FullAddress, RouteAddress(id = 3, house = "5").addressKind)
        assertEquals(PlaceType.RuralPoi, RouteAddress(addressID = 9).addressKind)
        assertEquals(PlaceType.UrbanPoi, RouteAddress(id = 3, addressID = 9).addressKind)
        // With addressID 0 next to id 3 the kind is Coordinates, not UrbanPoi as with addressID 9.
        assertEquals(PlaceType.Coordinates, RouteAddress(addressID = 0, id = 3).addressKind)
        assertTrue(RouteAddress(cityID = 5, isAddress = 1).isSettlement)
        // isSettlement can be called on a null receiver and gives false there.
        assertFalse((null as RouteAddress?).isSettlement)
    }

    @Test
    fun `formatted address and display text join only the parts present`() {
        val poi = RouteAddress(id = 3, addressID = 9, cityID = 2, placeName = "Station", title = "Main St 5", subtitle = "Main St 5", comment = "gate 2")
        assertEquals("Station, Main St 5", poi.getFormattedAddress())
        // With placeId 2, equal to the cityID 2, the place name is expected to be left out.
        assertEquals("Main St 5", poi.getFormattedAddress(placeId = 2))
        // A blank placeName is skipped entirely, with no empty part or separator left behind.
        assertEquals("Main St 5", RouteAddress(id = 3, addressID = 9, cityID = 2, placeName = " ", title = "Main St 5").getFormattedAddress())
        // The comment is added in parentheses after the title; the next line shows that with no
        // title only the comment remains.
        assertEquals("Main St 5 (gate 2)", poi.getDisplayText(withComment = true))
        assertEquals("gate 2", RouteAddress(comment = "gate 2").getDisplayText(withComment = true))
    }

    @Test
    fun `the same place tolerates tiny coordinate differences only`() {
        val a = RouteAddress(id = 1, coordinate = GeoPoint(55.0, 37.0))
        // A latitude gap of 1e-7 still counts as the same place but 1e-5 does not, so the
        // tolerance lies between the two.
        assertTrue(a.isSamePlace(a.copy(coordinate = GeoPoint(55.0000001, 37.0))))
        assertFalse(a.isSamePlace(a.copy(coordinate = GeoPoint(55.00001, 37.0))))
        // A null latitude on one side fails the match rather than being skipped.
        assertFalse(a.isSamePlace(a.copy(coordinate = GeoPoint(null, 37.0))))
        assertFalse(a.isSamePlace(a.copy(house = "2")))
        assertFalse(a.isSamePlace(null))
    }
}
