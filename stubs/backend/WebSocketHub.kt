// Stands in for the app's backend (not reachable here): the main and chat websockets, a minimal RFC 6455
// server on this machine. A rider connects with the CS-Phone and CS-Token (the login's authKey) of
// a confirmed session; it answers the app's {"type":"ping"} with a pong, keeps the menu clicks the
// app sends and answers them with the rider's menu state, records the app's replies to messages
// that carry a guid, and pushes order status changes.
package backend

import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.DataInputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

class WebSocketHub(private val state: BackendState, port: Int = 0) {
    private val gson = Gson()
    private val serverSocket = ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))
    private val clients = ConcurrentHashMap<String, CopyOnWriteArrayList<OutputStream>>()
    val received = CopyOnWriteArrayList<String>()
    /** Told of each rider whose app has begun its main socket's session (its menu clicks, sent as it connects). */
    var onSession: (String) -> Unit = {}

    val url: String get() = root + "ws"
    /** The chat host's socket base (ChatSettings.ChatWebSocketServiceUrl); the app adds `ws/chat`. */
    val root: String get() = "ws://127.0.0.1:${serverSocket.localPort}/"

    fun start() {
        thread(isDaemon = true, name = "stand-in-ws") {
            while (!serverSocket.isClosed) {
                val socket = runCatching { serverSocket.accept() }.getOrNull() ?: break
                thread(isDaemon = true) { runCatching { session(socket) }; runCatching { socket.close() } }
            }
        }
    }

    fun stop() = runCatching { serverSocket.close() }

    fun send(phone: String, message: Map<String, Any?>) {
        val text = gson.toJson(message)
        clients[phone]?.forEach { out -> runCatching { synchronized(out) { writeFrame(out, 0x1, text.toByteArray()) } } }
    }

    fun sendChat(phone: String, message: Map<String, Any?>) = send(CHAT + phone, message)

    /** Whether the rider has its main (or chat) socket open. */
    fun isConnected(phone: String, chat: Boolean = false) = clients[if (chat) CHAT + phone else phone].orEmpty().isNotEmpty()

    /** Drops the rider's main socket connections, as a server restart would. */
    fun drop(phone: String) {
        clients.remove(phone)?.forEach { out -> runCatching { out.close() } }
    }

    private fun session(socket: Socket) {
        val input = DataInputStream(socket.getInputStream())
        val out = socket.getOutputStream()
        val headers = HashMap<String, String>()
        var line = readLine(input)
        val path = line.split(' ').getOrNull(1).orEmpty()
        while (readLine(input).also { line = it }.isNotEmpty()) {
            headers[line.substringBefore(':').trim().lowercase()] = line.substringAfter(':').trim()
        }
        // the chat socket knows the rider by its token alone; the main one by phone and token
        val chat = path.endsWith("/ws/chat")
        val phone = if (chat) state.phoneFor(headers["token"]).orEmpty() else headers["cs-phone"].orEmpty()
        if (phone.isEmpty() || state.phoneFor(headers[if (chat) "token" else "cs-token"]) != phone) {
            out.write("HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\n\r\n".toByteArray())
            out.flush()
            return
        }
        val key = headers["sec-websocket-key"] ?: return
        val accept = Base64.getEncoder().encodeToString(
            MessageDigest.getInstance("SHA-1").digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray())
        )
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n" +
            "Sec-WebSocket-Accept: $accept\r\n\r\n").toByteArray())
        out.flush()
        val client = if (chat) CHAT + phone else phone
        clients.getOrPut(client) { CopyOnWriteArrayList() }.add(out)
        try {
            while (true) {
                val (opcode, payload) = readFrame(input) ?: break
                when (opcode) {
                    0x8 -> { synchronized(out) { writeFrame(out, 0x8, payload) }; break }
                    0x9 -> synchronized(out) { writeFrame(out, 0xA, payload) }
                    0x1, 0x2 -> onText(phone, out, String(payload, Charsets.UTF_8))
                }
            }
        } finally {
            clients[client]?.remove(out)
        }
    }

    private fun onText(phone: String, out: OutputStream, text: String) {
        received.add(text)
        val message = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
        fun field(name: String) = message.get(name)?.takeIf { it.isJsonPrimitive }?.asString
        when (field("type")) {
            // the app's keep-alive has no event; a "ping" with event "set" is its answer to ours
            "ping" -> if (field("event") == null) {
                synchronized(out) { writeFrame(out, 0x1, gson.toJson(mapOf("type" to "pong")).toByteArray()) }
            }
            "reply" -> field("guid")?.let { state.acknowledged.getOrPut(phone) { CopyOnWriteArrayList() }.add(it) }
            "menu_clicks" -> {
                val clicks = runCatching { JsonParser.parseString(field("data")).asJsonArray }.getOrNull()
                clicks?.forEach { click ->
                    val item = click.asJsonObject
                    state.menuClicks.getOrPut(phone) { ConcurrentHashMap() }[item.get("type").asString] = item.get("timestamp").asLong
                }
                send(phone, mapOf("type" to "menu_state", "event" to "set", "guid" to UUID.randomUUID().toString(),
                    "data" to gson.toJson(state.menuState(phone))))
                onSession(phone)
            }
        }
    }

    private fun readLine(input: DataInputStream): String {
        val sb = StringBuilder()
        while (true) {
            val c = input.read()
            if (c < 0 || c == '\n'.code) break
            if (c != '\r'.code) sb.append(c.toChar())
        }
        return sb.toString()
    }

    companion object {
        private const val CHAT = "chat:"

        /** One frame from the stream: opcode and unmasked payload; null at end of stream. */
        fun readFrame(input: DataInputStream): Pair<Int, ByteArray>? {
            val b0 = input.read()
            if (b0 < 0) return null
            val b1 = input.readUnsignedByte()
            var length = (b1 and 0x7F).toLong()
            if (length == 126L) length = input.readUnsignedShort().toLong()
            else if (length == 127L) length = input.readLong()
            val mask = if (b1 and 0x80 != 0) ByteArray(4).also { input.readFully(it) } else null
            val payload = ByteArray(length.toInt()).also { input.readFully(it) }
            if (mask != null) for (i in payload.indices) payload[i] = (payload[i].toInt() xor mask[i % 4].toInt()).toByte()
            return (b0 and 0x0F) to payload
        }

        fun writeFrame(out: OutputStream, opcode: Int, payload: ByteArray) {
            out.write(0x80 or opcode)
            when {
                payload.size < 126 -> out.write(payload.size)
                payload.size < 65536 -> { out.write(126); out.write(payload.size shr 8); out.write(payload.size and 0xFF) }
                else -> { out.write(127); for (i in 7 downTo 0) out.write(((payload.size.toLong() shr (8 * i)) and 0xFF).toInt()) }
            }
            out.write(payload)
            out.flush()
        }
    }
}
