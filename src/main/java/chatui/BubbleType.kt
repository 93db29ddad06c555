package chatui

/** A bubble's place in a run of messages from the same side. */
enum class BubbleType { FIRST, MIDDLE, LAST, SINGLE }
