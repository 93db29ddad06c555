/*
 * Lists two chat event kinds: typing, and a user having a new message.
 */
package app.chat4

enum class ChatEventType {
    TypingEvent , UserHasNewMessage
}
