package app.chat.mapper

import app.chat5.ChatItem
import app.chat5.GroupPosition
import app.chat5.OrderEntry
import app.ticket2.TicketMessage
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Time shows as HH:mm, or empty when sentAt is null. Only outgoing bubbles carry a reply: the
 * first attachment mapping to an Order.
 */
fun TicketMessage.toBubble(bubbleType: GroupPosition, locale: Locale): ChatItem.MessageBubble =
    if (isMine) ChatItem.MessageBubble.OutgoingTextBubble(
        messageId = id,
        type = bubbleType,
        date = sentAt?.format(
            DateTimeFormatter.ofPattern("HH:mm", locale)
        ).orEmpty(),
        iconUrl = "",
        stickerContentDescription = "",
        text = text,
        replay = attachments?.map {
            // UNKNOWN attachments become null here and are dropped by the type filter.
            it.toReply(locale)
        }?.filterIsInstance<OrderEntry.Order>()?.firstOrNull())
    else ChatItem.MessageBubble.IncomingTextBubble(
        messageId = id,
        type = bubbleType,
        date = sentAt?.format(
            DateTimeFormatter.ofPattern("HH:mm", locale)
        ).orEmpty(),
        avatarUrl = "",
        stickerContentDescription = "",
        text = text,
        name = sender?.name,
        iconUrl = sender?.avatarUrl)
