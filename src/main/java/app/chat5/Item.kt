/*
 * By default every pair compares as different, with no payload.
 */
package app.chat5

sealed interface Item {
    fun areItemsTheSame(other: Item) = false
    fun areContentsTheSame(other: Item): Boolean = false
    fun getChangePayload(other: Item): List<Any>? = null
}
