package app.settings.dto

import com.google.gson.annotations.SerializedName as c_2

/**
 * belroMexParams carries the @SerializedName string "FirstAddressParams"; renaming keeps that string.
 * Locales may be null rather than empty.
 */
data class SettingsDto(
    @c_2("DefaultLocale") val defaultLocale: AppLanguageDto? = null,
    @c_2("Locales") val locales: List<AppLanguageDto>? = null,
    @c_2("MarkerGravityRadius") val markerGravityRadius: Int? = null,
    @c_2("HighlightMapObjects") val highlightMapObjects: Boolean? = null,
    @c_2("FirstAddressParams") val belroMexParams: BelroMexParamsDto? = null,
    @c_2("NearMapObjectRadius") val nearMapObjectRadius: Int? = null,
    @c_2("ShareMessage") val shareMessage: String? = null,
    @c_2("ArrivalDriverTimeLimit") val arrivalDriverTimeLimit: Int? = null,
)
