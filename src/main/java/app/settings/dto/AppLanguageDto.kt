package app.settings.dto

import com.google.gson.annotations.SerializedName as c_2

/**
 * All fields default to null, so readers must handle any being absent.
 */
data class AppLanguageDto(
    @c_2("Name") val name: String? = null,
    @c_2("ServerCode") val serverCode: String? = null,
    @c_2("LanguageCode") val languageCode: String? = null,
    @c_2("CountryCode") val countryCode: String? = null,
)
