package app.pelveria

import java.time.OffsetDateTime
import qa.c_2

data class TicketOrderDetailsDto(
    @c_2("route") val route: String? = null,
    @c_2("comment") val comment: String? = null,
    @c_2("createdAt") val createdAt: String? = null,
    @c_2("status") val status: String? = null
) {
    /**
     * Recomputed on each access. A null value stays null, and a malformed one throws
     * DateTimeParseException.
     */
    val createdAtDateTime: OffsetDateTime?
        get() = createdAt?.let { OffsetDateTime.parse(it) }
}
