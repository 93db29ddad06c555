/*
 * Holds one language entry that Gson fills from PascalCase JSON keys; every field is nullable and
 * defaults to null.
 */
package app.settings.dto

import com.google.gson.annotations.SerializedName

data class AppLanguageDto(
    @SerializedName("Name") val name: String? = null,
    @SerializedName("ServerCode") val serverCode: String? = null,
    @SerializedName("LanguageCode") val languageCode: String? = null,
    @SerializedName("CountryCode") val countryCode: String? = null,
)
