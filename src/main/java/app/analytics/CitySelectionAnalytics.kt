/*
 * Sends city and country selection events through the injected handler, gated by one flag that
 * setTrackingEnabled sets. Most callbacks return early while the flag is off, but the two
 * search-deletion events are logged regardless of it.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.city.model.City

/**
 * City and country selection analytics.
 */
class CitySelectionAnalytics(
    private val analytics: EventHandler,
) : CitySelectionEvents {
    /**
     * Starts true, so events flow until a caller disables tracking. Only setTrackingEnabled
     * changes it.
     */
    private var trackGoodSource = true

    override fun onCitySelected(selectedCity: City, cityId: Int?) {
        if (!trackGoodSource) return

        // A null cityId becomes the string "null" through toString. The selected city's own id
        // goes under id_ccity.
        val event = AnalyticsEvent2(
            name = "cCity",
            params = mapOf(
                "id_city" to cityId.toString(),
                "id_ccity" to selectedCity.id.toString(),
            ))
        analytics.onEvent(event)
    }

    override fun onCountrySelected() {
        if (!trackGoodSource) return

        val event = AnalyticsEvent2(
            name = "cCountry",
        )
        analytics.onEvent(event)
    }

    override fun onCountryClicked() {
        if (!trackGoodSource) return

        val event = AnalyticsEvent2(
            name = "bCountry",
        )
        analytics.onEvent(event)
    }

    override fun onCitySearchOpened() {
        if (!trackGoodSource) return

        val event = AnalyticsEvent2(
            name = "cSearchCity",
        )
        analytics.onEvent(event)
    }

    override fun onCountrySearchOpened() {
        if (!trackGoodSource) return

        analytics.onEvent(AnalyticsEvent2("cSearchCountry"))
    }

    /**
     * This callback is not gated by the flag, so it still logs after tracking is disabled, as does
     * the country deletion below.
     */
    override fun onCityDeletedFromSearch() {
        analytics.onEvent(AnalyticsEvent2("sCityDeletedAddressSearch"))
    }

    override fun onCountryDeletedFromSearch() {
        analytics.onEvent(AnalyticsEvent2("sCountryDeletedAddressSearch"))
    }

    override fun onCountriesOpened(countryId: Int?) {
        if (!trackGoodSource) return

        // With no countryId the event is sent with an empty parameter map instead of an id.
        val props = if (countryId != null)
            mapOf("id" to countryId.toString())
        else
            mapOf<String, String>()

        analytics.onEvent(AnalyticsEvent2("tCountriesOpen", props))
    }

    override fun onCitiesOpened(cityId: Int?) {
        if (!trackGoodSource) return

        // Unlike onCountriesOpened, a null cityId is not left out here: it is sent as the string
        // "null".
        analytics.onEvent(AnalyticsEvent2("tCitiesOpen", mapOf("id" to cityId.toString())))
    }

    override fun setTrackingEnabled(enabled: Boolean) {
        trackGoodSource = enabled
    }

}
