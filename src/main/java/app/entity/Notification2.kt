package app.entity

/** A received push kept for the notification inbox: ids, shown flag, delivery time, lifetime and the push as JSON. */
data class Notification2(
    val uuid: String = "",
    val messageId: String? = null,
    val isShown: Int = 0,
    val deliveryTimestamp: Long? = null,
    val inboxLifetime: Int? = null,
    val json: String? = null,
)
