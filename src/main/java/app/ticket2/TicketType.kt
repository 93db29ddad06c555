/*
 * Lists attachment kinds; parse maps text onto one, ignoring case.
 */
package app.ticket2

enum class TicketType {
    ORDER,
    UNKNOWN;

    companion object {
        fun parse(value: String?): TicketType {
            // "order" gives ORDER; null or unmatched text, such as "x", falls back to UNKNOWN.
            return TicketType.entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
                ?: UNKNOWN
        }
    }
}
