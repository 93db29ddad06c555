package app.settings.dto

import qa.c_2

/**
 * Unlike the other DTOs, these c_2 strings are camelCase; every field may be null.
 */
data class SettingsBodyDto(
    @c_2("latitude") val latitude: Double? = null,
    @c_2("longitude") val longitude: Double? = null,
    @c_2("locale") val locale: String? = null,
    @c_2("systemLocale") val systemLocale: String? = null,
    @c_2("mcc") val mcc: String? = null,
    @c_2("applicationSettings") val settings: ApplicationSettingsDto? = null,
)
