/*
 * Holds a total and per-type counts; a lookup takes the first entry with a matching type, else
 * null.
 */
package app.menu2

class MenuItemsState(
    val countAll: Int,
    val itemsStates: List<MenuItemCount>
) {

    fun findCountByType(type: String?): Int? =
        itemsStates.firstOrNull { it.type == type }?.count
}
