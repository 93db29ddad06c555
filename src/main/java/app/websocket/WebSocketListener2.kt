package app.websocket

/**
 * Each callback takes the connection id first, so one listener instance can observe several
 * connections. All methods are non-suspending and return Unit, so any suspending work must be
 * launched elsewhere. onSendError carries raw text like MessageSendingError, and onMessageError a
 * decoded message like MessageParseError. onClosing and onClosed share the code and reason pair of
 * WebSocketState.Disconnected. onConnectionErrorWithText adds text to onConnectionError's
 * arguments.
 */
interface WebSocketListener2 {

    /**
     * Called before a connection attempt is started.
     *
     * @param id WebSocket id
     */
    fun onConnecting(id: String)

    /**
     * Invoked when a web socket has been opened.
     *
     * @param id WebSocket id
     */
    fun onOpen(id: String)

    /**
     * Invoked when original options applied.
     *
     * @param id WebSocket id
     *
     * @param webSocketOptions Options used for a new or existing connection
     */
    fun onOptionsApplied(id: String, webSocketOptions: WebSocketOptions)

    /**
     * Invoked when a text message has been received.
     */
    fun onMessageReceived(id: String, webSocketMessage: WebSocketMessage)

    /**
     * Called after message was sent.
     *
     * @param id WebSocket id
     *
     * @param webSocketMessage Message sent
     */
    fun onMessageSent(id: String, webSocketMessage: WebSocketMessage)


    /**
     * Invoked on an error with the given message.
     */
    fun onMessageError(id: String, webSocketMessage: WebSocketMessage, t: Throwable)

    /**
     * Called after text message was failed to sent.
     *
     * @param id WebSocket id
     *
     * @param text Message to sent
     *
     * @param t The cause.
     */
    fun onSendError(id: String, text: String, t: Throwable)

    /**
     * Invoked on a connection error.
     */
    fun onConnectionError(id: String, t: Throwable)

    /**
     * Invoked on a connection error with the given text.
     *
     * @param id WebSocket id
     * @param t The cause.
     */
    fun onConnectionErrorWithText(id: String, text: String, t: Throwable)

    /**
     * Invoked when the web socket is closing. The
     * close code and reason are provided.
     */
    fun onClosing(id: String, code: Int, reason: String)

    /**
     * Invoked on a reconnect attempt.
     *
     * @param id WebSocket id
     *
     * @param attempt Last attempt number
     *
     * @param maxAttempt Max attempts
     */
    fun onReconnectAttempt(id: String, attempt: Int, maxAttempt: Int)

    /**
     * Invoked when the web socket has failed.
     */
    fun onFailure(id: String, t: Throwable)

    /**
     * Invoked when the web socket has been closed.
     *
     * @param id WebSocket id
     *
     * @param code Close status code.
     *
     * @param reason Close reason.
     */
    fun onClosed(id: String, code: Int, reason: String)
}
