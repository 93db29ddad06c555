package locales

import settings.GetSettingsUseCase

/** The display names of the settings' locales, in the order [GetLocalesUseCase.items] gives them. */
class GetLocaleNamesUseCase(private val getSettingsUseCase: GetSettingsUseCase) {

    fun names(): List<String> = getSettingsUseCase.getSettings()?.locales.orEmpty().map { it.name }
}
