package app.settings

import locale.CountryDetails

/**
 * Общие настройки приложения
 */
data class Settings(
    val defaultLocale: CountryDetails,
    val locales: List<CountryDetails>,
    val markerGravityRadius: Int,
    val highlightMapObjects: Boolean,
    val belroMex: BelroMex,
    val nearMapObjectRadius: Int,
    val shareMessage: String,
    val arrivalDriverTimeLimit: Int,
)
