/*
 * Converts two chat message models into the chatui.ChatMessage that the UI draws. The first
 * mapping reads direction and bubble position from the model's enums, and always sets status
 * UNKNOWN and user null. The second takes its bubble type from the caller and works out read
 * status from the message id.
 */
package messages

import app.chat3.MessageBody
import chat.model.ChatMessage
import chat.model.MessageSubType
import chat.model.MessageType
import chatui.BubbleType
import chatui.MessageContent
import chatui.MessageDirection
import chatui.MessageStatus

/**
 * A message counts as new while it is unread.
 */
fun ChatMessage.toMessage() = chatui.ChatMessage(
    id = id,
    isNew = !isRead,
    content = MessageContent.TextContent(text),
    status = MessageStatus.UNKNOWN,
    direction = when (type) {
        MessageType.UNKNOWN -> MessageDirection.UNKNOWN
        MessageType.INCOMING -> MessageDirection.INCOMING
        MessageType.OUTGOING -> MessageDirection.OUTGOING
    },
    bubbleType = when (subType) {
        MessageSubType.LAST -> BubbleType.LAST
        MessageSubType.FIRST -> BubbleType.FIRST
        MessageSubType.MIDDLE -> BubbleType.MIDDLE
        MessageSubType.SINGLE -> BubbleType.SINGLE
        // An unknown position falls back to a standalone bubble.
        MessageSubType.UNKNOWN -> BubbleType.SINGLE
    },
    time = time,
    user = null
)

/**
 * Status compares ids by order: with lastReadMessageId 10, message 10 is READ and message 11 is
 * SENT.
 */
fun app.chat3.ChatMessage.toBubbleMessage(
    bubbleType: BubbleType,
    lastReadMessageId: Long
) = chatui.ChatMessage(
    id = id,
    isNew = isNew,
    content = MessageContent.TextContent(
        text = when (val currentBody = body) {
            is MessageBody.Text -> currentBody.value
        },
    ),
    status = if (id <= lastReadMessageId) MessageStatus.READ else MessageStatus.SENT,
    direction = if (isIncoming) MessageDirection.INCOMING else MessageDirection.OUTGOING,
    bubbleType = bubbleType,
    time = time,
    user = authorName,
)
