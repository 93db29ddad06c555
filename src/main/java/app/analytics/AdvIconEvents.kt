package app.analytics

/**
 * Advertising icon events.
 */
interface AdvIconEvents {
    /** Advertising icon shown */
    fun onAdvIconShown(link: String, screenName: String)

    /** Advertising icon clicked */
    fun onAdvIconClicked(link: String, screenName: String)

    /** Advertising icon closed */
    fun onAdvIconClosed(link: String, screenName: String)
}
