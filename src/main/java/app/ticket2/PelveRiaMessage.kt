/*
 * Holds one message's text, icon, type, optional timestamp, sender and link, plus ownership.
 */
package app.ticket2

import java.time.OffsetDateTime

data class PelveRiaMessage(
    val text: String,
    val iconEmoji: String,
    val type: MessageType,
    val sentAt: OffsetDateTime?,
    val sender: Sender?,
    val link: TicketLink?,
    val isMine: Boolean,
)
