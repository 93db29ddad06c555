package app.settings.dto

import qa.c_2

/**
 * The c_2 string "Pack" differs from packageName; renaming the property leaves that string
 * unchanged.
 */
data class ApplicationSettingsDto(
    @c_2("Udid") val udid: String? = null,
    @c_2("Version") val version: String? = null,
    @c_2("VersionCode") val versionCode: Int? = null,
    @c_2("Sdk") val sdk: Int? = null,
    @c_2("Pack") val packageName: String? = null,
    @c_2("Source") val source: String? = null,
    @c_2("Wearable") val wearable: Boolean? = null,
    @c_2("WearableApp") val wearableApp: Boolean? = null,
)
