/*
 * Holds a short message record with an id, a body and a private order id.
 */
package app.chat3

data class ChatShortMessage(
    val id: Long,
    private val orderId: Long,
    val body: MessageBody
)
