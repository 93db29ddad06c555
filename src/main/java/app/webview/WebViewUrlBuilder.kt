/*
 * Fills the #authKey#, #udid#, #city# and #locale# placeholders in a URL from the current user,
 * the device id and the current language's locale.
 */
package app.webview

import device.DeviceManager
import language.LanguageHandler
import app.user.GetUserUseCase
import dagger.Lazy

class WebViewUrlBuilder(
    deviceManagerLazy: Lazy<DeviceManager>,
    getUserUseCaseLazy: Lazy<GetUserUseCase>,
    languageHandlerLazy: Lazy<LanguageHandler>,
) {

    private val deviceManager by lazy { deviceManagerLazy.get() }
    private val getUserUseCase by lazy { getUserUseCaseLazy.get() }
    private val languageHandler by lazy { languageHandlerLazy.get() }

    fun replacePlaceholders(url: String): String {
        // Blank URLs come back unchanged, without touching the user or device dependencies.
        if (url.isBlank()) return url

        val user = getUserUseCase.getUser()
        val appCountry = languageHandler.currentLanguage
        // A missing location turns #city# into an empty string; with location id 42, city=#city#
        // becomes city=42.
        return url
            .replace("#authKey#", user.authKey)
            .replace("#udid#", deviceManager.deviceId)
            .replace("#city#", user.location?.id?.toString().orEmpty())
            .replace("#locale#", appCountry.locale)
    }
}
