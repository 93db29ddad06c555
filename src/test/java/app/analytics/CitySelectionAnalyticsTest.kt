/*
 * Records CitySelectionAnalytics events through a list-backed handler. It checks the ids sent on
 * selection, that a missing country id is left out, and that turning tracking off silences
 * selection and country clicks but not deletions from search.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.city.model.City
import org.junit.Assert.assertEquals
import org.junit.Test

class CitySelectionAnalyticsTest {

    private val received = mutableListOf<AnalyticsEvent2>()
    private val tracker = CitySelectionAnalytics(EventHandler { received += it })
    private val city = City("dc", 42, 1, "Town", "Region", "", 0.0, 0.0, 7)

    @Test
    fun selectionCarriesBothIdsAndCountriesOpenOmitsAMissingId() {
        tracker.onCitySelected(city, cityId = 5)
        tracker.onCountriesOpened(countryId = null)
        tracker.onCountriesOpened(countryId = 3)

        // id_city is the cityId argument (5), and id_ccity is the 42 held in the City value.
        assertEquals(mapOf("id_city" to "5", "id_ccity" to "42"), received[0].params)
        // A null country id gives empty params rather than an "id" key.
        assertEquals(emptyMap<String, String>(), received[1].params)
        assertEquals(mapOf("id" to "3"), received[2].params)
    }

    @Test
    fun disabledTrackingSilencesSelectionButNotSearchDeletions() {
        tracker.setTrackingEnabled(false)

        tracker.onCitySelected(city, cityId = 5)
        tracker.onCountryClicked()
        tracker.onCityDeletedFromSearch()

        // With tracking off, only the search deletion gets through.
        assertEquals(listOf("sCityDeletedAddressSearch"), received.map { it.name })
    }
}
