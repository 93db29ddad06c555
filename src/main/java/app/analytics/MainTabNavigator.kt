/*
 * Declares the navigation and tracking operations a main-tab host offers: switching tabs, opening
 * items or named screens, and reporting how the user answered a suggested city.
 */
package app.analytics

import app.city.model.City
import app.linkitems.LinkItem
import users.User

interface MainTabNavigator {
    fun showHome()
    fun showOrders()
    fun showSearch()
    fun showWallet()
    fun showProfile()
    fun showSupport()
    fun trackOtherCity(user: User?, suggestedCity: Int?)
    fun trackCityNo(user: User?, suggestedCity: Int?)
    fun showItem(id: Int)
    fun showScreen(screen: String)
    fun trackCityOk(user: User?, suggestedCity: Int?)
    fun trackCityNoDirect(user: User?, suggestedCity: Int?)
    /**
     * Callers may omit force, which defaults to false.
     */
    fun openTab(itemId: Int, force: Boolean = false)
    /**
     * This is the only suspending member, so it must be called from a coroutine.
     */
    suspend fun openItem(item: LinkItem)
    fun trackCitySelected(user: User?, city: City, fromPoint: Boolean)
    fun suppressTabTracking(itemId: Int)
    fun trackTabOpen(itemId: Int)
}
