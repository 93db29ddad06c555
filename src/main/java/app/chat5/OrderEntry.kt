/*
 * An entry is either an order record or an empty-state title and message.
 */
package app.chat5

sealed interface OrderEntry {
    data class Order(
        val id: String,
        val route: String,
        val date: String,
        val status: String,
    ): OrderEntry

    class EmptyOrder(
        val message: String,
        val title: String,
    ): OrderEntry
}
