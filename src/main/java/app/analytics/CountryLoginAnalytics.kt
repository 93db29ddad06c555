/*
 * Turns country-picker callbacks into analytics events. Some go straight to the EventHandler,
 * while the open and search callbacks are handed to ProfileAnalytics. Two fields carry state
 * across calls: the last confirmed country, which later selections report as prevCountry, and a
 * flag that lets only the first highlight emit a screen-open event. reset() restores both, so a
 * new login flow starts fresh.
 */
package app.analytics

import analytics.ProfileAnalytics
import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.country3.CountryInfo

internal class CountryLoginAnalytics(
    private val analytics: EventHandler,
    private val profileAnalytics: ProfileAnalytics,
) : CountryPickerTracker {

    /**
     * Only trackCountryConfirmed writes this, and reset clears it.
     */
    private var previousCountry: CountryInfo? = null
    private var firstScreen: Boolean = true

    override fun trackCountrySelected(countryInfo: CountryInfo?) {
        // A null country sends nothing. Before any confirmation, prevCountry is the empty string.
        countryInfo?.let { country ->
            analytics.onEvent(
                AnalyticsEvent2(
                    "cCountryLogin",
                    mapOf(
                        "country" to country.code,
                        "prevCountry" to (previousCountry?.code ?: "")
                    )
                )
            )
        }
    }

    override fun trackCountryPickerOpen() {
        profileAnalytics.onProfileScreenOpen(
            "auth"
        )
    }

    override fun trackCountryPickerClose() {
        analytics.onEvent(AnalyticsEvent2("tCountryLogin"))
    }

    override fun trackCountryConfirmed(countryInfo: CountryInfo?) {
        previousCountry = countryInfo
        analytics.onEvent(
            AnalyticsEvent2(
                "bCountryLogin",
                params = mapOf("country" to (countryInfo?.code ?: ""))
            )
        )
    }

    override fun trackCountrySearch() {
        profileAnalytics.trackSearch()
    }

    override fun trackCountryHighlighted(countryInfo: CountryInfo?) {
        // This is one-shot: after the first highlight, later ones are ignored until reset.
        if (firstScreen) {
            analytics.onEvent(
                AnalyticsEvent2(
                    name = "pLoginScreenOpen",
                    mapOf("country" to (countryInfo?.code ?: ""))
                )
            )
            firstScreen = false
        }
    }

    override fun reset() {
        firstScreen = true
        previousCountry = null
    }
}
