/*
 * Turns one survey-thread message into a chat list item based on its type. Regular messages become
 * outgoing or incoming text bubbles depending on isMine, system messages become a survey item, and
 * unknown ones yield null so the caller can skip them. The group position is supplied by the
 * caller.
 */
package app.chat.mapper

import app.chat5.ChatItem
import app.chat5.GroupPosition
import app.chat5.Label
import app.ticket2.MessageType
import app.ticket2.PelveRiaMessage
import java.time.format.DateTimeFormatter
import java.util.Locale

//Корректное построение для сообщения с опросом
fun PelveRiaMessage.toItem(bubbleType: GroupPosition, locale: Locale): ChatItem? =
    when (type) {
        // Bubbles built here carry id -1 rather than a message id, and a null sentAt gives an
        // empty time string.
        MessageType.REGULAR ->
            if (isMine) ChatItem.MessageBubble.OutgoingTextBubble(
                id = -1L,
                bubbleType = bubbleType,
                sentAt = sentAt?.format(
                    DateTimeFormatter.ofPattern("HH:mm", locale)
                ).orEmpty(),
                replyTo = "",
                replyToText = "",
                message = text,
                attachment = null)
            else ChatItem.MessageBubble.IncomingTextBubble(
                id = -1L,
                bubbleType = bubbleType,
                sentAt = sentAt?.format(
                    DateTimeFormatter.ofPattern("HH:mm", locale)
                ).orEmpty(),
                replyTo = "",
                replyToText = "",
                message = text,
                authorName = sender?.name,
                authorAvatarUrl = sender?.avatarUrl)
        MessageType.SYSTEM -> {
            val actions = mutableListOf<Label>()
            // The actions list holds at most this one link label and stays empty when link is
            // null.
            link?.let { actions.add(Label.LinkLabel(it.uri, it.text)) }
            ChatItem.SurveyItem(
                iconEmoji = iconEmoji,
                label = text,
                actions = actions
            )
        }
        MessageType.UNKNOWN -> null
    }
