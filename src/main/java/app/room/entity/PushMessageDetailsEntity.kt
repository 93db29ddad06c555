package app.room.entity

/** A row of `push_message_details`: how often a push of a type was shown. */
data class PushMessageDetailsEntity(
    val type: String,
    val showCount: Int,
)
