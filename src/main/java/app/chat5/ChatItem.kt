/*
 * Models the rows of a chat list as a sealed set of Item types: a header, message bubbles and a
 * survey row. Message bubbles supply the list's diff hooks. Two bubbles are the same row when
 * their ids match, and have the same content when they are equal. A changed bubble type is
 * reported as a partial-update payload.
 */
package app.chat5

sealed interface ChatItem : Item {
    class ChatHeader : ChatItem {
        val id: Long
            get() = TODO()
        val bubbleType: List<Label.DefaultLabel>
            get() = TODO()
    }

    sealed class MessageBubble : ChatItem {
        /**
         * Row identity checked by areItemsTheSame; it is compared across all bubble subclasses.
         */
        abstract val id: Long
        abstract val bubbleType: GroupPosition

        /**
         * A data class, so equality, and with it areContentsTheSame, covers every constructor
         * field listed here.
         */
        data class IncomingTextBubble(
            override val id: Long,
            override val bubbleType: GroupPosition,
            val sentAt: String,
            val replyTo: String,
            val replyToText: String,
            val message: String?,
            val authorName: String?,
            val authorAvatarUrl: String?
        ) : MessageBubble()

        data class OutgoingTextBubble(
            override val id: Long,
            override val bubbleType: GroupPosition,
            val sentAt: String,
            val replyTo: String,
            val replyToText: String,
            val message: String?,
            val attachment: OrderEntry.Order?
        ) : MessageBubble()

        sealed class AttachmentBubble : MessageBubble() {
            val label: String
                get() = TODO()
            val senderName: String
                get() = TODO()
            val targetName: String
                get() = TODO()
            val preview: String?
                get() = TODO()
            override val bubbleType: GroupPosition
                get() = TODO()
        }

        sealed class StatusBubble : MessageBubble() {
            val statusText: String
                get() = TODO()
            val statusIcon: String
                get() = TODO()
        }

        // Partial-update payload: reports a changed bubble type, empty when nothing changed
        override fun getChangePayload(other: Item): List<Any>? {
            // Items that are not bubbles give null rather than an empty list.
            if (other !is MessageBubble) return null
            val changes = mutableListOf<Any>()
            // The payload carries the other item's position, for example the value it has after an
            // update.
            if (bubbleType != other.bubbleType) changes.add(BubbleType(other.bubbleType))
            return changes
        }

        override fun areContentsTheSame(other: Item): Boolean {
            return this == other
        }

        override fun areItemsTheSame(other: Item): Boolean {
            // Only ids are compared, so an incoming and an outgoing bubble with the same id count
            // as the same row.
            return other is MessageBubble && id == other.id
        }
    }

    data class SurveyItem(
        val iconEmoji: String,
        val label: String,
        val actions: List<Label>
    ) : ChatItem
}
