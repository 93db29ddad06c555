package app.settings.dto

import com.google.gson.annotations.SerializedName

/**
 * Unlike the other DTOs, these @SerializedName strings are camelCase; every field may be null.
 */
data class SettingsBodyDto(
    @SerializedName("latitude") val latitude: Double? = null,
    @SerializedName("longitude") val longitude: Double? = null,
    @SerializedName("locale") val locale: String? = null,
    @SerializedName("systemLocale") val systemLocale: String? = null,
    @SerializedName("mcc") val mcc: String? = null,
    @SerializedName("applicationSettings") val settings: ApplicationSettingsDto? = null,
)
