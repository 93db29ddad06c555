package analytics

/**
 * The profile screens' tracker as the login screen's country-picker tracker reaches it: the profile
 * screen opened from a source ("auth" on the login screen) and the country search.
 */
interface ProfileAnalytics {
    fun onProfileScreenOpen(source: String)

    fun trackSearch()
}
