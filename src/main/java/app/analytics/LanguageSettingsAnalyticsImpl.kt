/*
 * Turns language-settings screen actions into named analytics events and sends them through the
 * event handler. Each method builds one event. Events about choosing a language add the handler's
 * current language code under "tp" next to the chosen code, so the language in use can be compared
 * with the one picked.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import language.LanguageHandler

class LanguageSettingsAnalyticsImpl(
    private val analytics: EventHandler,
    private val languageHandler: LanguageHandler
) : LanguageSettingsAnalytics {

    /**
     * The current code is read when this runs, so calling it after the handler has switched to the
     * new language would record the same code in both fields.
     */
    override fun trackLanguageChangeConfirmed(selectedLanguageCode: String) {
        analytics.onEvent(
            AnalyticsEvent2("wLanguageChangeConfirm", mapOf("tp" to languageHandler.currentLanguage.code, "select" to selectedLanguageCode))
        )
    }

    override fun trackMapCacheCleared(cacheSize: String) {
        analytics.onEvent(
            AnalyticsEvent2("bClearMapCache", mapOf("cache_size" to cacheSize))
        )
    }

    override fun trackLanguageSelected(selectedLanguageCode: String) {
        analytics.onEvent(
            AnalyticsEvent2("cLanguage", mapOf("tp" to languageHandler.currentLanguage.code, "select" to selectedLanguageCode))
        )
    }

    override fun trackDesignOpen() {
        analytics.onEvent(AnalyticsEvent2("bDesign"))
    }

    /**
     * Adds the result type's value as button_code, alongside the same current and selected codes
     * as the confirmation event.
     */
    override fun trackLanguageButtonConfirm(selectedLanguageCode: String, buttonCode: ResultType) {
        analytics.onEvent(
            AnalyticsEvent2(
                "bLanguageChangeConfirm",
                mapOf("tp" to languageHandler.currentLanguage.code, "select" to selectedLanguageCode, "button_code" to buttonCode.value)
            )
        )
    }

    override fun trackRegionOpen() {
        analytics.onEvent(AnalyticsEvent2("bRegion"))
    }

    override fun trackLanguageOpen() {
        analytics.onEvent(AnalyticsEvent2("bLanguage", mapOf("tp" to languageHandler.currentLanguage.code)))
    }



}
