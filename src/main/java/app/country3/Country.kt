/*
 * A country with its codes, locale, currency, cities and a separate CountryInfo record.
 */
package app.country3

import app.city.model.City

data class Country(
    val mcc: String,
    val countryCode: String,
    val name: String,
    val locale: String,
    val cities: List<City>,
    val id: Int,
    val currencyCode: String,
    val info: CountryInfo
)
