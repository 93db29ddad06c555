package app.chat4

import qa.c_2

/**
 * The annotation gives messageType the name "message_type".
 */
data class ReplyData(
    @c_2("message_type")
    val messageType: String
)
