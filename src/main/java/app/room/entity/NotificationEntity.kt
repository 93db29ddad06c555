package app.room.entity

/** A row of `notifications`: a received push kept for the inbox. */
data class NotificationEntity(
    val uuid: String,
    val messageId: String?,
    val isShown: Int,
    val deliveryTimestamp: Long?,
    val lifetimeDays: Int?,
    val pushMessageJson: String?,
)
