/*
 * One ticket message: sentAt, text, sender and attachments may each be null; isMine flags own
 * messages.
 */
package app.ticket2

import java.time.OffsetDateTime

data class TicketMessage(
    val id: Long,
    val sentAt: OffsetDateTime?,
    val text: String?,
    val isMine: Boolean,
    val sender: Sender?,
    val attachments: List<TicketAttachment>?
)
