package com.priravik.voiplib

import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import org.pjsip.pjsua2.Account
import org.pjsip.pjsua2.AccountConfig
import org.pjsip.pjsua2.AuthCredInfo
import org.pjsip.pjsua2.Call
import org.pjsip.pjsua2.CallOpParam
import org.pjsip.pjsua2.Endpoint
import org.pjsip.pjsua2.EpConfig
import org.pjsip.pjsua2.IpChangeParam
import org.pjsip.pjsua2.OnCallStateParam
import org.pjsip.pjsua2.OnIncomingCallParam
import org.pjsip.pjsua2.OnRegStateParam
import org.pjsip.pjsua2.StringVector
import org.pjsip.pjsua2.pjsip_inv_state

/**
 * The rider's SIP account as VoIpService runs it: the pjsua2 library (initialised with the app's user agent, so the
 * service binds only once that is done: state 2), the account on the registrar the backend names (registered while the
 * service's client enables it) and its call slot, [currentCall]. The library's callbacks are handed on to the
 * service's clients through the service.
 */
class SipAccount : Account() {

    private val endpoint = Endpoint().apply { libCreate() }
    private var service: VoIpService? = null
    private var call: SipCall? = null

    fun setUserAgent(userAgent: String?) {
        endpoint.libInit(EpConfig().apply { uaConfig.userAgent = userAgent.orEmpty() })
    }

    fun libGetState(): Int = endpoint.libGetState()

    fun libDestroy() = endpoint.libDestroy()

    fun handleIpChange(param: IpChangeParam) = endpoint.handleIpChange(param)

    /** Starts the library and adds the account, not registered yet. */
    fun initialize(number: String, pwd: String, domain: String, stunServer: String, service: VoIpService) {
        this.service = service
        endpoint.libStart()
        if (stunServer.isNotBlank()) endpoint.natUpdateStunServers(StringVector(listOf(stunServer)), false)
        create(config(number, pwd, domain))
        call = SipCall(this, service)
    }

    /** The account under another login, password and registrar (registered again if it was). */
    fun register(login: String, password: String, registrar: String) = modify(config(login, password, registrar))

    fun currentCall(): SipCall? = call

    override fun onRegState(prm: OnRegStateParam) {
        val service = service ?: return
        when {
            prm.code !in 200..299 -> {
                service.notifyConnectedLost()
                service.reportError(IllegalStateException("SIP registration failed: ${prm.code} ${prm.reason}"))
            }
            prm.expiration > 0 -> service.notifyConnected()
            else -> service.notifyConnectedLost()
        }
    }

    override fun onIncomingCall(prm: OnIncomingCallParam) {
        call?.ring(prm.callId)
    }

    private fun config(login: String, password: String, registrar: String) = AccountConfig().apply {
        idUri = "sip:$login@$registrar"
        regConfig.registrarUri = "sip:$registrar"
        regConfig.registerOnAdd = false
        sipConfig.authCreds.add(AuthCredInfo("digest", "*", login, 0, password))
    }
}

/**
 * The account's call slot: the one call that rings or is connected ([stateRef]: 1 with none, 2 ringing, 3 connected;
 * the service sets 0 while a connected call is renewed after a network change) and its other side's address
 * ([uriRef]). A second call while one is on is turned away as busy. Registration is the account's, asked through here.
 */
class SipCall(private val account: SipAccount, private val service: VoIpService) {

    private val state = AtomicInteger(IDLE)
    private val uri = AtomicReference("")

    @Volatile
    private var call: Call? = null

    fun stateRef(): AtomicInteger = state

    fun uriRef(): AtomicReference<String> = uri

    fun canRegister(): Boolean = !account.getInfo().regIsActive

    fun canUnregister(): Boolean = account.getInfo().regIsActive

    fun setRegistration(register: Boolean) = account.setRegistration(register)

    fun accept() = call?.answer(status(200))

    fun decline() = call?.hangup(status(603))

    fun reject(code: Int) = call?.hangup(status(code))

    fun hangup() = call?.hangup(status(0))

    fun sendDtmf(digit: String) = call?.dialDtmf(digit)

    internal fun ring(callId: Int) {
        if (call != null) {
            Call(account, callId).hangup(status(486))
            return
        }
        val incoming = object : Call(account, callId) {
            override fun onCallState(prm: OnCallStateParam) = onState(this)
        }
        call = incoming
        val remote = incoming.getInfo().remoteUri
        state.set(RINGING)
        uri.set(remote.substringAfter('<').substringBefore('>'))
        incoming.answer(status(180))
        service.notifyUri(uri.get())
        service.notifyPeer(remote.substringBefore('<').trim().trim('"'))
    }

    private fun onState(incoming: Call) {
        when (incoming.getInfo().state) {
            pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED -> {
                state.set(CONNECTED)
                service.notifyConnected()
            }
            pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED -> if (call === incoming) {
                call = null
                state.set(IDLE)
                uri.set("")
                service.notifyCallEnded()
            }
        }
    }

    private fun status(code: Int) = CallOpParam().apply { statusCode = code }

    companion object {
        const val IDLE = 1
        const val RINGING = 2
        const val CONNECTED = 3
    }
}
