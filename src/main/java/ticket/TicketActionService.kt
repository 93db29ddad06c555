/*
 * Suspending ticket operations keyed by ticketId that run an action, post a message with an
 * optional attachment, mark a message read and fetch status.
 */
package ticket

import app.pelveria.TicketAttachmentDto
import app.pelveria.IxvoViaResponseDto
import app.pelveria.TicketMessageDto

interface TicketActionService {
    suspend fun performAction(ticketId: Long, actionCode: String): IxvoViaResponseDto?
    suspend fun sendMessage(ticketId: Long, message: String, attachment: TicketAttachmentDto?): TicketMessageDto?
    suspend fun markAsRead(ticketId: Long, messageId: Long): Boolean?
    suspend fun getTicketStatus(ticketId: Long): IxvoViaResponseDto?
}
