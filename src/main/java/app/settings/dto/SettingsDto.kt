package app.settings.dto

import com.google.gson.annotations.SerializedName

/**
 * belroMexParams carries the @SerializedName string "FirstAddressParams"; renaming keeps that string.
 * Locales may be null rather than empty.
 */
data class SettingsDto(
    @SerializedName("DefaultLocale") val defaultLocale: AppLanguageDto? = null,
    @SerializedName("Locales") val locales: List<AppLanguageDto>? = null,
    @SerializedName("MarkerGravityRadius") val markerGravityRadius: Int? = null,
    @SerializedName("HighlightMapObjects") val highlightMapObjects: Boolean? = null,
    @SerializedName("FirstAddressParams") val belroMexParams: BelroMexParamsDto? = null,
    @SerializedName("NearMapObjectRadius") val nearMapObjectRadius: Int? = null,
    @SerializedName("ShareMessage") val shareMessage: String? = null,
    @SerializedName("ArrivalDriverTimeLimit") val arrivalDriverTimeLimit: Int? = null,
)
