/*
 * Drives TripObvaVioViewModel with a parameter source whose franchiseInfo JSON holds a link and a
 * city list. It also uses preference storage named franchise and an analytics callback that
 * records events. A trip whose route passes a listed city shows the banner, and publishLink
 * exposes the link. After dismiss, loading the same trip leaves the banner hidden.
 */
package app.obvavio

import analytics2.AnalyticsEvent2
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.analytics.AdvIconAnalytics
import app.location.RouteAddressDto
import app.queue.TagCounter
import app.ride.model.OrderStatus
import app.settings2.ListParameters
import app.source.SettingSource
import app.source.SourceKey
import app.source.SourceValue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sharedpreferences.PreferenceStorage

/** The franchise banner of the trip screen: shown for a trip through a city the server lists, until the rider closes it. */
@RunWith(RobolectricTestRunner::class)
class TripObvaVioViewModelTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val serverParameters = object : SettingSource {
        // Only city 12 is listed.
        private val values = mapOf(SourceKey("franchiseInfo") to SourceValue.Value("{\"link\":\"https://example.org/franchise\",\"cities\":[12]}"))
        override val name = "priravik"
        override val all get() = values
        override suspend fun load() = Unit
        override suspend fun save() = Unit
        override fun size() = values.size
        override fun get(key: SourceKey) = values[key] ?: SourceValue.Empty
    }
    private val events = mutableListOf<AnalyticsEvent2>()

    @Test
    fun aTripThroughAListedCityShowsTheBannerUntilItIsClosed() {
        val banner = TripObvaVioViewModel(ListParameters { setOf(serverParameters) }, TagCounter(),
            PreferenceStorage(context, "franchise"), AdvIconAnalytics { events += it })
        // Only the second address is in city 12, so one listed city anywhere on the route is
        // enough to show the banner.
        val trip = OrderStatus(id = 1, routeEx = arrayListOf(RouteAddressDto(cityID = 5), RouteAddressDto(cityID = 12)))

        banner.onTripLoaded(trip)
        assertEquals(ObvaVioState.SHOW, banner.state.value)
        banner.publishLink()
        assertEquals("https://example.org/franchise", banner.linkData.value)

        banner.dismiss()
        // The same route that showed the banner is loaded again, now after dismiss.
        banner.onTripLoaded(trip)
        assertEquals(ObvaVioState.HIDE, banner.state.value)
        // Three events are recorded over the two loads, publishLink and dismiss; only their count
        // is checked.
        assertEquals(3, events.size)
    }
}
