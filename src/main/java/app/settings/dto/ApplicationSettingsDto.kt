package app.settings.dto

import com.google.gson.annotations.SerializedName

/**
 * The @SerializedName string "Pack" differs from packageName; renaming the property leaves that string
 * unchanged.
 */
data class ApplicationSettingsDto(
    @SerializedName("Udid") val udid: String? = null,
    @SerializedName("Version") val version: String? = null,
    @SerializedName("VersionCode") val versionCode: Int? = null,
    @SerializedName("Sdk") val sdk: Int? = null,
    @SerializedName("Pack") val packageName: String? = null,
    @SerializedName("Source") val source: String? = null,
    @SerializedName("Wearable") val wearable: Boolean? = null,
    @SerializedName("WearableApp") val wearableApp: Boolean? = null,
)
