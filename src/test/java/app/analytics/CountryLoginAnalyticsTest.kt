/*
 * Tests CountryLoginAnalytics through CountryPickerTracker, with ProfileAnalytics2 sharing the
 * same recording handler. The tracker keeps state between calls: the last confirmed country, sent
 * as prevCountry on later selections, and whether the login-screen open has been sent. reset
 * clears both. A null selection sends nothing, and a null highlight sends an empty country.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.country3.CountryInfo
import org.junit.Assert.assertEquals
import org.junit.Test

class CountryLoginAnalyticsTest {

    private val events = mutableListOf<AnalyticsEvent2>()
    private val tracker: CountryPickerTracker = EventHandler { events += it }.let {
        CountryLoginAnalytics(it, ProfileAnalytics2(it))
    }

    /**
     * The code fills both the first and third fields; the "250" is the same for every country.
     */
    private fun country(code: String) = CountryInfo(code, "250", code, emptyList())

    @Test
    fun aConfirmedCountryIsTheNextSelectionsPreviousOneUntilReset() {
        tracker.trackCountrySelected(country("kz"))
        tracker.trackCountryConfirmed(country("kz"))
        tracker.trackCountrySelected(country("ru"))
        tracker.reset()
        tracker.trackCountrySelected(country("by"))
        tracker.trackCountrySelected(null)

        assertEquals(listOf("cCountryLogin", "bCountryLogin", "cCountryLogin", "cCountryLogin"), events.map { it.name })
        // The selection after the kz confirmation carries kz, and the one after reset is back to
        // empty; the null selection adds no event.
        assertEquals(listOf("", "kz", ""), events.filter { it.name == "cCountryLogin" }.map { it.params["prevCountry"] })
    }

    @Test
    fun theLoginScreenOpenIsSentOnceUntilReset() {
        tracker.trackCountryHighlighted(country("ru"))
        tracker.trackCountryHighlighted(country("kz"))
        tracker.reset()
        tracker.trackCountryHighlighted(null)

        // The kz highlight sends nothing because the open was already sent; after reset, the null
        // highlight sends it again with an empty country.
        assertEquals(listOf(mapOf("country" to "ru"), mapOf("country" to "")), events.map { it.params })
        assertEquals(setOf("pLoginScreenOpen"), events.map { it.name }.toSet())
    }

    @Test
    fun thePickerOpensTheProfileFromAuthAndClosesWithItsOwnEvent() {
        tracker.trackCountryPickerOpen()
        tracker.trackCountryPickerClose()

        assertEquals(listOf("pProfileScreenOpen", "tCountryLogin"), events.map { it.name })
        // Opening the picker is reported as a profile screen open with method auth.
        assertEquals(mapOf("method" to "auth"), events[0].params)
    }
}
