package pingpong

/** The websocket keep-alive settings: ping interval and pong timeout, in seconds. */
data class IntPair(val intervalSeconds: Int, val timeoutSeconds: Int)
