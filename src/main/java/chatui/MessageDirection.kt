package chatui

/** Whose message it is: the other side's (incoming) or the rider's own (outgoing). */
enum class MessageDirection { UNKNOWN, INCOMING, OUTGOING }
