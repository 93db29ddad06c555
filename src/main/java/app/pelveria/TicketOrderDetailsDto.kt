/*
 * Gson-parsed order details whose creation time is kept as text and parsed when read.
 */
package app.pelveria

import java.time.OffsetDateTime
import com.google.gson.annotations.SerializedName

data class TicketOrderDetailsDto(
    @SerializedName("route") val route: String? = null,
    @SerializedName("comment") val comment: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("status") val status: String? = null
) {
    /**
     * Reparsed on every read; null gives null, and text without an ISO offset throws
     * DateTimeParseException.
     */
    val createdAtDateTime: OffsetDateTime?
        get() = createdAt?.let { OffsetDateTime.parse(it) }
}
