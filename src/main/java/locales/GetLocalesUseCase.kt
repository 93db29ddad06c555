package locales

import language.Language
import settings.GetSettingsUseCase

/**
 * The languages the settings screen offers: the server settings' locales, in their order, each as
 * the language the app shows for it (code "en", locale "en-US").
 */
class GetLocalesUseCase(private val getSettingsUseCase: GetSettingsUseCase) {

    fun items(): List<Language> = getSettingsUseCase.getSettings()?.locales.orEmpty().map {
        Language(code = it.languageCode, locale = if (it.countryCode.isEmpty()) it.languageCode else "${it.languageCode}-${it.countryCode}")
    }
}
