/*
 * Turns a ticket request into a survey item, each action becoming a default label.
 */
package app.chat.mapper

import app.chat5.ChatItem
import app.ticket2.TicketRequest

fun TicketRequest.toSection(): ChatItem.SurveyItem = ChatItem.SurveyItem(
    iconEmoji = iconEmoji,
    label = text,
    actions = actions.map { it.toReaction() }
)
