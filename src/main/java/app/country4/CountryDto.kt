/*
 * Maps a country JSON object with PascalCase fields to nullable properties. info has no
 * SerializedName annotation, so Gson reads it under its field name.
 */
package app.country4

import app.geo2.CityDto
import com.google.gson.annotations.SerializedName

data class CountryDto(
  @SerializedName("MCC")
  val mcc: String? = null,
  @SerializedName("CountryCode")
  val countryCode: String? = null,
  @SerializedName("Name")
  val name: String? = null,
  @SerializedName("Locale")
  val locale: String? = null,
  @SerializedName("Cities")
  val cities: List<CityDto>? = null,
  @SerializedName("ID")
  val id: Int? = null,
  @SerializedName("CurrencyCode")
  val currencyCode: String? = null,
  val info: CountryInfoDto? = null
)
