/*
 * Parses type names case-insensitively, mapping null or unrecognised values to UNKNOWN.
 */
package app.ticket2

enum class MessageType {
    REGULAR,
    SYSTEM,
    UNKNOWN;

    companion object {
        fun findByName(value: String?): MessageType =
            values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: UNKNOWN
    }
}
