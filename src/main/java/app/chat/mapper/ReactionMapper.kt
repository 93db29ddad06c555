/*
 * Copies a ticket action's id and label into a default label.
 */
package app.chat.mapper

import app.chat5.Label
import app.ticket2.TicketAction

fun TicketAction.toReaction(): Label.DefaultLabel = Label.DefaultLabel(
    id = id,
    label = label
)
