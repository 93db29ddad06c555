// Stands in for the backend's SIP server (not reachable here): a registrar and call server on this machine, SIP over
// TCP. The main socket hands a rider its SIP account (login, password, this server's address) and the rider's app
// registers it (digest). A call the rider asks for about a trip (CallTo with callType voip) is set up by the server as
// an INVITE to that registration on behalf of the order's driver; the server keeps what becomes of each call: ringing,
// answered (it acknowledges the answer), turned away, ended and by whom. No sound: no SDP, no media.
package backend

import java.io.BufferedInputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread

class SipHost(private val state: BackendState) {
    private class Message(val startLine: String, val headers: Map<String, String>) {
        val isResponse get() = startLine.startsWith("SIP/2.0 ")
        val code get() = startLine.split(' ')[1].toInt()
        val method get() = if (isResponse) header("CSeq").substringAfter(' ') else startLine.substringBefore(' ')
        fun header(name: String) = headers[name.lowercase()].orEmpty()
    }

    private val server = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
    private val registrations = ConcurrentHashMap<String, OutputStream>()   // login -> the connection it registered on
    private val callConnections = ConcurrentHashMap<String, OutputStream>()  // call id -> the rider's connection
    private val nonces: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Where the riders' apps register (the `sip` message's Server). */
    val address: String get() = "127.0.0.1:${server.localPort}"

    fun start() {
        thread(isDaemon = true, name = "stand-in-sip") {
            while (!server.isClosed) {
                val socket = runCatching { server.accept() }.getOrNull() ?: break
                thread(isDaemon = true) { runCatching { session(socket) }; runCatching { socket.close() } }
            }
        }
    }

    fun stop() = runCatching { server.close() }

    /** The rider's SIP account (made on first ask) as the main socket's `sip`/`set` message hands it on. */
    fun accountFor(phone: String): Map<String, String> {
        val account = state.sipAccounts.getOrPut(phone) {
            BackendState.SipAccount("rider$phone", UUID.randomUUID().toString().replace("-", "").take(12))
        }
        return mapOf("Login" to account.login, "Password" to account.password, "Server" to address, "StunServer" to "")
    }

    /** Rings the rider's registered line for the order's driver; null while the rider's line is not registered. */
    fun invite(order: BackendState.Order): BackendState.SipCall? {
        val login = state.sipAccounts[order.phone]?.login ?: return null
        val out = registrations[login] ?: return null
        val call = BackendState.SipCall(UUID.randomUUID().toString(), order.id, login)
        state.sipCalls.add(call)
        callConnections[call.id] = out
        send(out, "INVITE sip:$login@$address SIP/2.0", listOf("Call-ID" to call.id, "CSeq" to "1 INVITE",
            "From" to "\"${order.driver ?: "Driver"}\" <sip:driver${order.id}@$address>;tag=${call.id.take(8)}",
            "To" to "<sip:$login@$address>"))
        return call
    }

    private fun session(socket: Socket) {
        val input = BufferedInputStream(socket.getInputStream())
        val out = socket.getOutputStream()
        try {
            while (true) handle(out, read(input) ?: break)
        } finally {
            registrations.values.removeAll { it === out }
        }
    }

    private fun handle(out: OutputStream, message: Message) {
        val call = state.sipCalls.firstOrNull { it.id == message.header("Call-ID") }
        when {
            message.isResponse && message.method == "INVITE" && call != null -> when {
                message.code == 180 -> call.status = "ringing"
                message.code in 200..299 -> {
                    call.status = "answered"
                    call.answeredAt = System.currentTimeMillis()
                    send(out, "ACK ${message.header("To").substringAfter('<').substringBefore('>')} SIP/2.0", listOf(
                        "Call-ID" to call.id, "CSeq" to "1 ACK", "From" to message.header("From"), "To" to message.header("To")))
                }
                message.code >= 300 -> {
                    call.status = "refused"
                    call.code = message.code
                }
            }
            message.isResponse -> Unit
            message.method == "REGISTER" -> register(out, message)
            message.method == "ACK" -> Unit
            call == null -> respond(out, message, 481, "Call Does Not Exist")
            // the rider's app renews its connected call from another connection (its network changed)
            message.method == "INVITE" -> {
                callConnections[call.id] = out
                respond(out, message, 200, "OK")
            }
            message.method == "BYE" -> {
                call.status = "ended"
                call.endedBy = "rider"
                respond(out, message, 200, "OK")
            }
            else -> respond(out, message, 200, "OK")
        }
    }

    /** A REGISTER: challenged for its digest first, then kept (or dropped, with Expires 0) for the account's login. */
    private fun register(out: OutputStream, message: Message) {
        val login = message.header("From").substringAfter("sip:").substringBefore('@')
        val account = state.sipAccounts.values.firstOrNull { it.login == login }
        val auth = message.header("Authorization")
        fun param(name: String) = Regex("$name=\"([^\"]*)\"").find(auth)?.groupValues?.get(1).orEmpty()
        val nonce = param("nonce")
        if (account == null) return respond(out, message, 404, "Not Found")
        if (auth.isEmpty() || !nonces.remove(nonce)) {
            val fresh = UUID.randomUUID().toString()
            nonces.add(fresh)
            return respond(out, message, 401, "Unauthorized", "WWW-Authenticate" to "Digest realm=\"$REALM\", nonce=\"$fresh\"")
        }
        val expected = md5("${md5("$login:$REALM:${account.password}")}:$nonce:${md5("REGISTER:${param("uri")}")}")
        if (param("username") != login || param("response") != expected) return respond(out, message, 403, "Forbidden")
        val expires = message.header("Expires").toIntOrNull() ?: 3600
        if (expires > 0) registrations[login] = out else registrations.remove(login, out)
        respond(out, message, 200, "OK", "Expires" to "$expires")
    }

    private fun respond(out: OutputStream, request: Message, code: Int, reason: String, vararg extra: Pair<String, String>) =
        send(out, "SIP/2.0 $code $reason", listOf("Call-ID" to request.header("Call-ID"), "CSeq" to request.header("CSeq"),
            "From" to request.header("From"), "To" to request.header("To")) + extra)

    private fun send(out: OutputStream, startLine: String, headers: List<Pair<String, String>>) {
        val text = startLine + "\r\n" + headers.joinToString("") { "${it.first}: ${it.second}\r\n" } + "Content-Length: 0\r\n\r\n"
        runCatching { synchronized(out) { out.write(text.toByteArray()); out.flush() } }
    }

    private fun read(input: InputStream): Message? {
        fun line(): String? {
            val sb = StringBuilder()
            while (true) {
                val c = input.read()
                if (c < 0) return null
                if (c == '\n'.code) return sb.toString().trimEnd('\r')
                sb.append(c.toChar())
            }
        }
        var start = line() ?: return null
        while (start.isEmpty()) start = line() ?: return null
        val headers = HashMap<String, String>()
        while (true) {
            val header = line() ?: return null
            if (header.isEmpty()) break
            headers[header.substringBefore(':').trim().lowercase()] = header.substringAfter(':').trim()
        }
        input.skipNBytes((headers["content-length"]?.toLongOrNull() ?: 0L))
        return Message(start, headers)
    }

    private companion object {
        const val REALM = "stand-in"

        fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
