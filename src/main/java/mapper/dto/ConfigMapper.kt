/*
 * Converts a settings DTO into Settings by passing locale entries to ItemMapper and limit params
 * to LimitsMapper, and fills each absent field with a fixed default.
 */
package mapper.dto

import locale.CountryDetails
import app.settings.dto.SettingsDto
import app.settings.Settings
import app.settings.BelroMex

object ConfigMapper {
    fun toConfig(settings: SettingsDto): Settings {
        return Settings(
            defaultLocale = settings.defaultLocale?.let { ItemMapper.toItem(it) }
                ?: CountryDetails.empty(),
            locales = settings.locales?.map { ItemMapper.toItem(it) } ?: emptyList(),
            highlightMapObjects = settings.highlightMapObjects == true,
            belroMex = settings.belroMexParams?.let { LimitsMapper.toLimits(it) }
                ?: BelroMex(permissibleRadius = 5, timeWindow = 10, distanceWindow = 10),
            markerGravityRadius = settings.markerGravityRadius ?: 50,
            nearMapObjectRadius = settings.nearMapObjectRadius ?: 1,
            shareMessage = settings.shareMessage ?: "",
            arrivalDriverTimeLimit = settings.arrivalDriverTimeLimit ?: 1
        )
    }
}
