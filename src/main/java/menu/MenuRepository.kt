/*
 * Loads menu items for a city, holds the current menu state as an observable StateFlow, reports
 * whether the menu is enabled and records item clicks.
 */
package menu

import app.menu3.MenuItemLastClickDto
import app.menu3.MenuStateDto
import kotlinx.coroutines.flow.StateFlow

interface MenuRepository {
    suspend fun getMenuItemsForCity(cityId: Int): List<MenuItemLastClickDto>
    fun setMenuState(menuState: MenuStateDto)
    fun getMenuStateFlow(): StateFlow<MenuStateDto?>
    suspend fun isMenuEnabled(): Boolean
    suspend fun trackMenuClick(type: String, timestamp: Long, cityId: Int): Boolean
    fun clearMenu()
}
