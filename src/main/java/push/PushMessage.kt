/*
 * Holds one received push message and derives from it inbox flags, age since delivery and a uuid
 * hash.
 */
package push

data class PushMessage(
    val orderId: String?,
    val messageId: String?,
    val messageType: String?,
    val message: String,
    val params: PushMessageParams?,
    val isLocalDataInitialized: Boolean,
    val uuid: String,
    val sendingTimestamp: String,
    val deliveryTimestamp: Long,
    val isShown: Boolean,
    val channel: Channel,
) {

    /**
     * Declared in the body, so data-class equals and hashCode ignore it.
     */
    val uuidHash = uuid.hashCode()

    val isInbox
        get() = params?.inbox == 1

    /**
     * Clamped at zero when deliveryTimestamp lies ahead of the clock.
     */
    val elapsedMillis: Long
        get() = (System.currentTimeMillis() - deliveryTimestamp).let { if (it < 0L) 0L else it }

    val isCliChat: Boolean
        get() = messageType == "CLI_CHAT"

    val isInboxOrDialog: Boolean
        get() = (params?.inbox == 1 || params?.inbox == 2)

    override fun toString(): String {
        return "$uuid $messageId $orderId $messageType $message $sendingTimestamp"
    }
}
