package app.analytics

import app.city.model.City
import app.linkitems.LinkItem
import users.User

/**
 * City-related calls take a nullable user and suggested city, so callers may pass neither.
 */
interface MainTabNavigator {
    fun showHome()
    fun showOrders()
    fun showSearch()
    fun showWallet()
    fun showProfile()
    fun showSupport()
    fun showAuthorization(user: User?, suggestedCity: Int?)
    fun showRegistration(user: User?, suggestedCity: Int?)
    fun showItem(id: Int)
    fun showScreen(screen: String)
    fun showCityMenu(user: User?, suggestedCity: Int?)
    fun showCityChoice(user: User?, suggestedCity: Int?)
    /**
     * force defaults to false, so existing callers need not pass it.
     */
    fun openTab(itemId: Int, force: Boolean = false)
    /**
     * This is a suspend function and needs a coroutine.
     */
    suspend fun openItem(item: LinkItem)
    fun showCityTab(user: User?, city: City, fromPoint: Boolean)
    fun hideItem(itemId: Int)
    fun selectItem(itemId: Int)
}
