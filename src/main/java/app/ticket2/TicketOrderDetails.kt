/*
 * Order details for an attachment: route, comment and status strings plus a nullable creation
 * time.
 */
package app.ticket2

import java.time.OffsetDateTime

data class TicketOrderDetails(val route: String, val comment: String, val createdAt: OffsetDateTime?, val status: String)
