// Stands in for pjsip's pjsua2 Java bindings (org.pjsip.pjsua2, made by SWIG over the native pjsua2 library), which no
// registry serves. Only what the app's SipAccount calls, working over SIP on TCP: the library's states, an account that
// registers on its registrar with digest credentials, and the calls the server sets up (INVITE), which are answered,
// turned away and ended with SIP requests and responses. It carries no sound: no SDP, no media, so the STUN servers it
// is given stay unused; key presses go as SIP INFO. Its work and its callbacks run on the library's one worker thread,
// as pjsua2's callbacks run on its own.
package org.pjsip.pjsua2

import java.io.BufferedInputStream
import java.io.InputStream
import java.net.Socket
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

/**
 * Imitates pjsua2 over one TCP connection per account, opened to the registrar URI's host and port
 * (5060 when none is given). No transport has to be created first, and there is no media: answers
 * carry no SDP and STUN servers are only stored. Each SIP message read goes to the Endpoint's
 * single worker thread, which also runs every Account operation and fires onRegState,
 * onIncomingCall and onCallState. A dialog is dropped from its account once it reaches
 * DISCONNECTED.
 */
object pjsua_state {
    const val PJSUA_STATE_NULL = 0
    const val PJSUA_STATE_CREATED = 1
    const val PJSUA_STATE_INIT = 2
    const val PJSUA_STATE_RUNNING = 4
    const val PJSUA_STATE_CLOSING = 5
}

object pjsip_inv_state {
    const val PJSIP_INV_STATE_INCOMING = 2
    const val PJSIP_INV_STATE_EARLY = 3
    const val PJSIP_INV_STATE_CONNECTING = 4
    const val PJSIP_INV_STATE_CONFIRMED = 5
    const val PJSIP_INV_STATE_DISCONNECTED = 6
}

class StringVector(items: Collection<String> = emptyList()) : ArrayList<String>(items)

class UaConfig {
    var userAgent: String = ""
}

class EpConfig {
    val uaConfig = UaConfig()
}

class IpChangeParam {
    /** Whether the listener restarts; the stand-in has none (its transport is each account's connection). */
    var restartListener: Boolean = true
}

class AuthCredInfo(val scheme: String, val realm: String, val username: String, val dataType: Int, val data: String)

class AuthCredInfoVector : ArrayList<AuthCredInfo>()

class AccountRegConfig {
    var registrarUri: String = ""
    var registerOnAdd: Boolean = true
    var timeoutSec: Int = 300
}

class AccountSipConfig {
    val authCreds = AuthCredInfoVector()
}

class AccountConfig {
    var idUri: String = ""
    val regConfig = AccountRegConfig()
    val sipConfig = AccountSipConfig()
}

class AccountInfo(val regIsActive: Boolean, val regStatus: Int)

class OnRegStateParam(val code: Int, val reason: String, val expiration: Int)

class OnIncomingCallParam(val callId: Int)

class OnCallStateParam

class CallOpParam {
    /** The SIP status to answer or end with; 0 takes the usual one (200 to answer, 603 to turn a call away). */
    var statusCode: Int = 0
}

class CallInfo(val id: Int, val remoteUri: String, val state: Int, val lastStatusCode: Int)

/** The library: one a process, created, initialised, started and destroyed in that order. */
class Endpoint {
    @Volatile private var state = pjsua_state.PJSUA_STATE_NULL
    internal var userAgent = ""
    internal var stunServers = StringVector()
    internal val accounts = CopyOnWriteArrayList<Account>()
    internal val worker: ExecutorService = Executors.newSingleThreadExecutor { Thread(it, "pjsua2").apply { isDaemon = true } }

    fun libCreate() {
        check(state == pjsua_state.PJSUA_STATE_NULL) { "The library is already created" }
        instance = this
        state = pjsua_state.PJSUA_STATE_CREATED
    }

    fun libInit(config: EpConfig) {
        check(state == pjsua_state.PJSUA_STATE_CREATED) { "The library is not created" }
        userAgent = config.uaConfig.userAgent
        state = pjsua_state.PJSUA_STATE_INIT
    }

    fun libStart() {
        check(state == pjsua_state.PJSUA_STATE_INIT) { "The library is not initialised" }
        state = pjsua_state.PJSUA_STATE_RUNNING
    }

    fun libGetState(): Int = state

    fun natUpdateStunServers(servers: StringVector, wait: Boolean) {
        stunServers = servers
    }

    /** The network changed: each account connects anew, registers again if it was, and renews its connected call. */
    fun handleIpChange(param: IpChangeParam) {
        accounts.forEach { it.reconnect() }
    }

    fun libDestroy() {
        state = pjsua_state.PJSUA_STATE_CLOSING
        accounts.forEach { it.delete() }
        worker.shutdown()
        state = pjsua_state.PJSUA_STATE_NULL
    }

    companion object {
        @Volatile private var instance: Endpoint? = null

        @JvmStatic
        fun instance(): Endpoint = instance ?: throw IllegalStateException("The library is not created")
    }
}

/** A SIP account: its connection to the registrar, its registration and the calls that reach it. */
open class Account {
    private class Message(val startLine: String, val headers: Map<String, String>, val body: String) {
        val isResponse get() = startLine.startsWith("SIP/2.0 ")
        val code get() = startLine.split(' ')[1].toInt()
        val method get() = if (isResponse) header("CSeq").substringAfter(' ') else startLine.substringBefore(' ')
        fun header(name: String) = headers[name.lowercase()].orEmpty()
    }

    /** A call's dialog: the INVITE that set it up, and where it stands. */
    private class Dialog(val id: Int, val invite: Message, val localTag: String) {
        @Volatile var state = pjsip_inv_state.PJSIP_INV_STATE_INCOMING
        @Volatile var lastStatus = 0
        var call: Call? = null
    }

    private lateinit var lib: Endpoint
    private var config = AccountConfig()
    private var socket: Socket? = null
    private val registerCallId = UUID.randomUUID().toString()
    private val tag = UUID.randomUUID().toString().take(8)
    private var cseq = 0
    private var expiresAsked = 0
    private var authTried = false
    @Volatile private var registered = false
    @Volatile private var regStatus = 0
    private val dialogs = ConcurrentHashMap<Int, Dialog>()
    private val callIds = AtomicInteger()

    open fun onRegState(prm: OnRegStateParam) {}

    open fun onIncomingCall(prm: OnIncomingCallParam) {}

    fun create(cfg: AccountConfig) {
        lib = Endpoint.instance()
        check(lib.libGetState() == pjsua_state.PJSUA_STATE_RUNNING) { "The library is not started" }
        config = cfg
        lib.accounts.add(this)
        work {
            connect()
            if (cfg.regConfig.registerOnAdd) register(cfg.regConfig.timeoutSec)
        }
    }

    /** Takes another configuration: connects to its registrar, registered again if the account was. */
    fun modify(cfg: AccountConfig) = work {
        val renew = registered
        close()
        config = cfg
        connect()
        if (renew || cfg.regConfig.registerOnAdd) register(cfg.regConfig.timeoutSec)
    }

    fun setRegistration(renew: Boolean) = work { register(if (renew) config.regConfig.timeoutSec else 0) }

    fun getInfo(): AccountInfo = AccountInfo(registered, regStatus)

    open fun delete() {
        if (!::lib.isInitialized) return
        lib.accounts.remove(this)
        work { close() }
    }

    internal fun reconnect() = work {
        val renew = registered
        close()
        connect()
        if (renew) register(config.regConfig.timeoutSec)
        dialogs.values.filter { it.state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED }.forEach { dialog ->
            send("INVITE ${remoteTarget(dialog)} SIP/2.0", dialogHeaders(dialog, "INVITE"))
        }
    }

    internal fun attach(callId: Int, call: Call) {
        dialogs[callId]?.call = call
    }

    internal fun answer(callId: Int, code: Int) = work {
        val dialog = dialogs[callId] ?: return@work
        val status = if (code == 0) 200 else code
        if (dialog.state != pjsip_inv_state.PJSIP_INV_STATE_INCOMING && dialog.state != pjsip_inv_state.PJSIP_INV_STATE_EARLY) return@work
        respond(dialog.invite, status, dialog.localTag)
        dialog.lastStatus = status
        when {
            status < 200 -> setState(dialog, pjsip_inv_state.PJSIP_INV_STATE_EARLY)
            status < 300 -> setState(dialog, pjsip_inv_state.PJSIP_INV_STATE_CONNECTING)
            else -> setState(dialog, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED)
        }
    }

    internal fun hangup(callId: Int, code: Int) = work {
        val dialog = dialogs[callId] ?: return@work
        when (dialog.state) {
            pjsip_inv_state.PJSIP_INV_STATE_INCOMING, pjsip_inv_state.PJSIP_INV_STATE_EARLY -> {
                dialog.lastStatus = if (code == 0) 603 else code
                respond(dialog.invite, dialog.lastStatus, dialog.localTag)
            }
            else -> send("BYE ${remoteTarget(dialog)} SIP/2.0", dialogHeaders(dialog, "BYE"))
        }
        setState(dialog, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED)
    }

    /**
     * Each digit goes as a SIP INFO with an application/dtmf-relay body, whereas pjsua2's dialDtmf
     * sends RFC 2833 events in the media stream.
     */
    internal fun dtmf(callId: Int, digits: String) = work {
        val dialog = dialogs[callId]?.takeIf { it.state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED } ?: return@work
        digits.forEach { digit ->
            send("INFO ${remoteTarget(dialog)} SIP/2.0", dialogHeaders(dialog, "INFO") + ("Content-Type" to "application/dtmf-relay"),
                "Signal=$digit\r\nDuration=160\r\n")
        }
    }

    internal fun callInfo(callId: Int): CallInfo {
        val dialog = dialogs[callId]
        return CallInfo(callId, dialog?.invite?.header("From")?.substringBefore(";tag=").orEmpty(),
            dialog?.state ?: pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, dialog?.lastStatus ?: 0)
    }

    private fun work(block: () -> Unit) {
        runCatching { lib.worker.execute { runCatching(block) } }
    }

    /** The registrar's host and port, from its URI (sip:host:port). */
    private fun connect() {
        val address = config.regConfig.registrarUri.removePrefix("sip:").substringBefore(';')
        val connection = Socket(address.substringBefore(':'), address.substringAfter(':', "5060").toInt())
        socket = connection
        thread(isDaemon = true, name = "pjsua2-tcp") {
            val input = BufferedInputStream(connection.getInputStream())
            while (true) {
                val message = runCatching { read(input) }.getOrNull() ?: break
                work { onMessage(message) }
            }
            work { if (socket === connection) onConnectionLost() }
        }
    }

    private fun close() {
        val connection = socket ?: return
        socket = null
        runCatching { connection.close() }
    }

    private fun onConnectionLost() {
        socket = null
        registered = false
        regStatus = 503
        onRegState(OnRegStateParam(503, "Service Unavailable", 0))
        dialogs.values.toList().forEach { setState(it, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) }
    }

    /**
     * Each REGISTER is sent once for the given expiry and is never refreshed by a timer, unlike
     * pjsua2, which registers again before the expiry runs out.
     */
    private fun register(expires: Int, authorization: String? = null) {
        expiresAsked = expires
        authTried = authorization != null
        val headers = listOf("Call-ID" to registerCallId, "CSeq" to "${++cseq} REGISTER",
            "From" to "<${config.idUri}>;tag=$tag", "To" to "<${config.idUri}>",
            "Contact" to "<${config.idUri};transport=tcp>", "Expires" to "$expires", "User-Agent" to lib.userAgent)
        send("REGISTER ${config.regConfig.registrarUri} SIP/2.0", headers + listOfNotNull(authorization?.let { "Authorization" to it }))
    }

    private fun onMessage(message: Message) {
        when {
            message.isResponse && message.method == "REGISTER" -> onRegisterResponse(message)
            message.isResponse && message.method == "INVITE" -> {
                // the server's answer to a renewed call: acknowledged, and the call is told it is connected again
                val dialog = dialogs.values.firstOrNull { it.invite.header("Call-ID") == message.header("Call-ID") } ?: return
                if (message.code in 200..299) {
                    send("ACK ${remoteTarget(dialog)} SIP/2.0", dialogHeaders(dialog, "ACK"))
                    setState(dialog, pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED)
                }
            }
            message.isResponse -> Unit
            message.method == "INVITE" -> {
                val id = callIds.incrementAndGet()
                dialogs[id] = Dialog(id, message, UUID.randomUUID().toString().take(8))
                respond(message, 100, null)
                onIncomingCall(OnIncomingCallParam(id))
            }
            else -> {
                val dialog = dialogs.values.firstOrNull { it.invite.header("Call-ID") == message.header("Call-ID") }
                when (message.method) {
                    "ACK" -> dialog?.let { setState(it, pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) }
                    "BYE", "CANCEL" -> {
                        respond(message, if (dialog == null) 481 else 200, dialog?.localTag)
                        if (dialog != null) {
                            if (message.method == "CANCEL") respond(dialog.invite, 487, dialog.localTag)
                            setState(dialog, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED)
                        }
                    }
                    else -> respond(message, if (dialog == null) 481 else 200, dialog?.localTag)
                }
            }
        }
    }

    private fun onRegisterResponse(message: Message) {
        val code = message.code
        // Only a 401 challenge is answered, and only once, so a 407 is reported to onRegState as a
        // failure; pjsip also answers Proxy-Authenticate challenges.
        if (code == 401 && !authTried) {
            register(expiresAsked, authorization(message.header("WWW-Authenticate")))
            return
        }
        registered = code in 200..299 && expiresAsked > 0
        regStatus = code
        onRegState(OnRegStateParam(code, message.startLine.substringAfter(' ').substringAfter(' '), if (registered) expiresAsked else 0))
    }

    /** The digest answer to the registrar's challenge, from the account's credentials. */
    private fun authorization(challenge: String): String {
        fun param(name: String) = Regex("$name=\"([^\"]*)\"").find(challenge)?.groupValues?.get(1).orEmpty()
        val realm = param("realm")
        val nonce = param("nonce")
        val cred = config.sipConfig.authCreds.firstOrNull { it.realm == "*" || it.realm == realm }
        val uri = config.regConfig.registrarUri
        // The credential's data is always hashed as a plain password, whatever its dataType, and
        // qop, cnonce and algorithm are not used. pjsip also accepts an already hashed digest
        // (dataType 1) and answers qop=auth challenges.
        val response = md5("${md5("${cred?.username}:$realm:${cred?.data}")}:$nonce:${md5("REGISTER:$uri")}")
        return "Digest username=\"${cred?.username}\", realm=\"$realm\", nonce=\"$nonce\", uri=\"$uri\", response=\"$response\""
    }

    private fun setState(dialog: Dialog, state: Int) {
        dialog.state = state
        dialog.call?.onCallState(OnCallStateParam())
        if (state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) dialogs.remove(dialog.id)
    }

    private fun remoteTarget(dialog: Dialog) = dialog.invite.header("From").substringAfter('<').substringBefore('>')

    /** A request of ours within the call: From and To turned round from the server's INVITE. */
    private fun dialogHeaders(dialog: Dialog, method: String) = listOf(
        "Call-ID" to dialog.invite.header("Call-ID"), "CSeq" to "${++cseq} $method",
        "From" to "${dialog.invite.header("To")};tag=${dialog.localTag}", "To" to dialog.invite.header("From"))

    private fun respond(request: Message, code: Int, localTag: String?) {
        val to = request.header("To").let { if (localTag != null && !it.contains(";tag=")) "$it;tag=$localTag" else it }
        send("SIP/2.0 $code ${REASONS[code] ?: "Status"}", listOf("Call-ID" to request.header("Call-ID"),
            "CSeq" to request.header("CSeq"), "From" to request.header("From"), "To" to to, "User-Agent" to lib.userAgent))
    }

    private fun send(startLine: String, headers: List<Pair<String, String>>, body: String = "") {
        val out = socket?.getOutputStream() ?: return
        val text = buildString {
            append(startLine).append("\r\n")
            headers.forEach { (name, value) -> append(name).append(": ").append(value).append("\r\n") }
            append("Content-Length: ").append(body.toByteArray().size).append("\r\n\r\n").append(body)
        }
        runCatching { out.write(text.toByteArray()); out.flush() }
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
        val length = headers["content-length"]?.toIntOrNull() ?: 0
        val body = ByteArray(length).also { var n = 0; while (n < length) { val r = input.read(it, n, length - n); if (r < 0) return null; n += r } }
        return Message(start, headers, String(body))
    }

    private companion object {
        val REASONS = mapOf(100 to "Trying", 180 to "Ringing", 200 to "OK", 481 to "Call Does Not Exist", 486 to "Busy Here",
            487 to "Request Terminated", 603 to "Decline")

        fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}

/** A call of an account, made for the call id the account's onIncomingCall gives. */
open class Call(private val account: Account, private val callId: Int) {
    init {
        account.attach(callId, this)
    }

    open fun onCallState(prm: OnCallStateParam) {}

    fun getId(): Int = callId

    fun getInfo(): CallInfo = account.callInfo(callId)

    fun answer(prm: CallOpParam) = account.answer(callId, prm.statusCode)

    fun hangup(prm: CallOpParam) = account.hangup(callId, prm.statusCode)

    fun dialDtmf(digits: String) = account.dtmf(callId, digits)
}
