/*
 * Maps a ticket response to the Ticket model, replacing each null field with a default: -1 for
 * ids, targets and newMessagesExist, 0 for noteTypeId, and empty strings for text fields.
 */
package syretro

import app.ticket.TicketResponseDto
import app.ticket3.Ticket

internal fun TicketResponseDto.toTicketDetail(): Ticket {
   return Ticket(
       id = this.id ?: -1L,
       baseId = this.baseId ?: -1,
       status = this.status ?: "",
       date = this.date ?: "",
       baseIdTarget = this.baseIdTarget ?: -1,
       groupIdTarget = this.groupIdTarget ?: -1,
       phone = this.phone ?: "",
       noteTypeId = this.noteTypeId ?: 0,
       noteType = this.noteType ?: "",
       text = this.text ?: "",
       answers = this.answers ?: "",
       newMessagesExist = this.newMessagesExist ?: -1
   )
}
