/*
 * Screen navigation contract keyed by screen name, with optional NavigateData passed along or read
 * back.
 */
package app.trips2

interface Navigator {
    fun navigateTo(screen: String, navigateData: NavigateData?)
    fun navigateBack(screen: String)
    fun replaceScreen(screen: String, navigateData: NavigateData?)
    fun getPendingData(screen: String) : NavigateData?
}
