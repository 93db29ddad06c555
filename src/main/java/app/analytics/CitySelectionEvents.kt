package app.analytics

import app.city.model.City

/**
 * City and country selection events.
 */
interface CitySelectionEvents {
    /** Track city selection */
    fun onCitySelected(selectedCity: City, cityId: Int?)

    /** Track country selection */
    fun onCountrySelected()

    /** Track country list opened */
    fun onCountriesOpened(countryId: Int?)

    /** Track cities list opened */
    fun onCitiesOpened(cityId: Int?)

    /** Track country button click */
    fun onCountryClicked()

    /** Track city search opened */
    fun onCitySearchOpened()

    /** Track country search opened */
    fun onCountrySearchOpened()

    /** Track city deleted from search History */
    fun onCityDeletedFromSearch()

    /** Track country deleted from search History */
    fun onCountryDeletedFromSearch()

    /** Toggle source tracking */
    fun setTrackingEnabled(enabled: Boolean)
}
