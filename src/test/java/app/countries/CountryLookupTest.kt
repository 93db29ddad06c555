package app.countries

import app.city.model.City
import app.country3.Country
import app.country3.CountryInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CountryLookupTest {

    private val north = CountryInfo("NO", "242", "North", emptyList())
    private val south = CountryInfo("ZA", "655", "South", emptyList())
    private val west = CountryInfo("WE", "", "West", emptyList())

    @Test
    fun deviceCountryLeadsThePickerList() {
        val list = listOf(north, south, west)
        // The network code wins over the locale's country code.
        assertEquals(listOf(south, north, west), CountryLookup.moveMatchingToFront("655", "NO", list))
        // Without a network code the locale's country decides.
        assertEquals(listOf(north, south, west), CountryLookup.moveMatchingToFront(null, "NO", listOf(south, north, west)))
        // An unknown network code falls back to the country code; nothing matching keeps the order.
        assertEquals(listOf(south, north, west), CountryLookup.moveMatchingToFront("999", "ZA", list))
        assertEquals(list, CountryLookup.moveMatchingToFront("999", "XX", list))
    }

    @Test
    fun countryIsFoundByNetworkCodeOrCity() {
        val town = City("dc", 7, 70, "Town", "R", "", 0.0, 0.0, 1)
        val countries = listOf(
            Country("", "WE", "West", "en", emptyList(), 1, "USD", west),
            Country("655", "ZA", "South", "en", listOf(town), 2, "ZAR", south),
        )
        assertEquals("ZA", CountryLookup.findCountryByMcc("655", countries)?.countryCode)
        // A country without a network code never matches, not even an empty one.
        assertNull(CountryLookup.findCountryByMcc("", countries))
        assertEquals("ZA", CountryLookup.findCountryByCityId(7, countries)?.countryCode)
        assertNull(CountryLookup.findCountryByCityId(0, countries))
    }
}
