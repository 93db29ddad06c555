/*
 * Three message types, including UNKNOWN, held in ChatMessage.type.
 */
package chat.model

enum class MessageType {
    UNKNOWN, INCOMING, OUTGOING
}
