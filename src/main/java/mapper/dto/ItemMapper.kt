/*
 * Maps a language DTO to CountryDetails, replacing a missing name or code with an empty string, so
 * none of the four fields is null.
 */
package mapper.dto

import locale.CountryDetails
import app.settings.dto.AppLanguageDto

object ItemMapper {
    fun toItem(appLanguage: AppLanguageDto): CountryDetails {
        return CountryDetails(
            name = appLanguage.name ?: "",
            serverCode = appLanguage.serverCode ?: "",
            languageCode = appLanguage.languageCode ?: "",
            countryCode = appLanguage.countryCode ?: ""
        )
    }
}
