/*
 * Declares the country picker tracking calls, including a reset, where the country passed in may
 * be null.
 */
package app.analytics

import app.country3.CountryInfo

interface CountryPickerTracker {
    fun reset()

    fun trackCountryPickerOpen()

    fun trackCountryPickerClose()

    fun trackCountryHighlighted(countryInfo: CountryInfo?)

    fun trackCountryConfirmed(countryInfo: CountryInfo?)

    fun trackCountrySelected(countryInfo: CountryInfo?)

    fun trackCountrySearch()
}
