/*
 * SIP client contract: register with credentials, a registrar and a STUN server, connect, send
 * websocket messages, and disconnect.
 */
package voip

import app.websocket.WebSocketMessage

interface SipClient {
    fun register(login: String, password: String, registrar: String, stun: String)

    suspend fun connect()
    suspend fun sendMessage(message: WebSocketMessage)
    /**
     * Each callback variant hands onSuccess an Int whose meaning the implementation defines.
     */
    suspend fun sendMessageAsync(message: WebSocketMessage, onSuccess: (Int) -> Unit)
    suspend fun sendMessageWithStatus(message: WebSocketMessage, onSuccess: (Int) -> Unit)
    suspend fun sendMessageWithAck(message: WebSocketMessage, onSuccess: (Int) -> Unit)

    fun disconnect()
}
