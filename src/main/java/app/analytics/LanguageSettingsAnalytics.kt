/*
 * Declares the language, design, region and map-cache events the language settings screen reports,
 * some carrying the chosen language code.
 */
package app.analytics

interface LanguageSettingsAnalytics {
    fun trackLanguageChangeConfirmed(selectedLanguageCode: String)
    fun trackMapCacheCleared(cacheSize: String)
    fun trackLanguageSelected(selectedLanguageCode: String)
    fun trackDesignOpen()
    fun trackLanguageButtonConfirm(selectedLanguageCode: String, buttonCode: ResultType)
    fun trackRegionOpen()
    fun trackLanguageOpen()
}
