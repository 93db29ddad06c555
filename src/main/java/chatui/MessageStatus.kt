package chatui

/** Whether the other side has read the message yet. */
enum class MessageStatus { UNKNOWN, SENT, READ }
