/*
 * Maps a ticket message to an outgoing or incoming text bubble according to isMine. sentAt is
 * formatted as HH:mm in the given locale and is left empty when absent.
 */
package app.chat.mapper

import app.chat5.ChatItem
import app.chat5.GroupPosition
import app.chat5.OrderEntry
import app.ticket2.TicketMessage
import java.time.format.DateTimeFormatter
import java.util.Locale

fun TicketMessage.toBubble(bubbleType: GroupPosition, locale: Locale): ChatItem.MessageBubble =
    if (isMine) ChatItem.MessageBubble.OutgoingTextBubble(
        id = id,
        bubbleType = bubbleType,
        sentAt = sentAt?.format(
            DateTimeFormatter.ofPattern("HH:mm", locale)
        ).orEmpty(),
        replyTo = "",
        replyToText = "",
        message = text,
        attachment = attachments?.map {
            // Unknown attachment types become null and filterIsInstance drops them. Only the first
            // order is kept, so an outgoing bubble shows at most one order, or null when there is
            // none.
            it.toReply(locale)
        }?.filterIsInstance<OrderEntry.Order>()?.firstOrNull())
    else ChatItem.MessageBubble.IncomingTextBubble(
        id = id,
        bubbleType = bubbleType,
        sentAt = sentAt?.format(
            DateTimeFormatter.ofPattern("HH:mm", locale)
        ).orEmpty(),
        replyTo = "",
        replyToText = "",
        message = text,
        authorName = sender?.name,
        authorAvatarUrl = sender?.avatarUrl)
