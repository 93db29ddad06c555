package com.priravik.priravik.feature.voip

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.AudioManager
import android.os.IBinder
import android.os.SystemClock
import app.http.UserAgentProvider
import app.trip.remote.TripApi
import com.priravik.voiplib.IVoIPConnectionService
import com.priravik.voiplib.SipCall
import com.priravik.voiplib.VoIpCallback
import com.priravik.voiplib.VoIpService
import dagger.Lazy
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import logging.AppLogger
import websocket.SipAuthData

/**
 * The internet-call line: the SIP account the main socket hands on is run by the SIP service (voiplib's VoIpService,
 * bound with it), registered once this client hears from it, until the account is dropped. The line is up while the
 * service reports the account registered.
 *
 * A call is the rider's: asked of the server for a trip (its SIP server then rings this line for the driver), answered
 * as it rings, ended by either side. While it is on, the audio is in call mode (what VoIpCallService tells); a call
 * that rings with none asked for is declined.
 */
class VoIpInteractorImpl(private val context: Context, private val tripApi: Lazy<TripApi>) : VoIpInteractor {

    @Volatile
    var account: SipAuthData? = null
        private set

    @Volatile
    private var connection: IVoIPConnectionService? = null

    @Volatile
    override var isConnected: Boolean = false
        private set

    private val callState = MutableStateFlow(VoIpCall())
    override val call: StateFlow<VoIpCall> = callState

    private val audioManager get() = context.getSystemService(AudioManager::class.java)

    private val callback = object : VoIpCallback.Stub() {
        override fun onConnected() {
            isConnected = true
            if (callState.value.status == VoIpCall.Status.CONNECTING && connection?.state == SipCall.CONNECTED) {
                callState.update { it.copy(status = VoIpCall.Status.ACTIVE, connectedAt = SystemClock.elapsedRealtime()) }
            }
        }

        override fun onDisconnected() {
            isConnected = false
        }

        override fun onUri(uri: String) {
            if (callState.value.status == VoIpCall.Status.CONNECTING) connection?.accept() else connection?.decline()
        }

        override fun onPeer(peer: String) {
            if (callState.value.isOn && peer.isNotBlank()) callState.update { it.copy(peer = peer) }
        }

        override fun onCallEnded() = end()

        override fun onAudioConfig() {}

        override fun onError(error: String) = AppLogger.tag("VoIP").error(error)
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            connection = IVoIPConnectionService.Stub.asInterface(service)?.also {
                it.registerCallback(callback)
                it.enableRegistration()
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            connection = null
            isConnected = false
            end()
        }
    }

    override fun connect(login: String, password: String, registrar: String, stun: String) {
        val bound = account != null
        account = SipAuthData(login, password, registrar, stun)
        if (bound) {
            connection?.register(login, password, registrar)
            return
        }
        val intent = Intent(context, VoIpService::class.java)
            .putExtra("EXTRA_SIP_USER_AGENT", UserAgentProvider.userAgent)
            .putExtra("EXTRA_SIP_LOGIN", login)
            .putExtra("EXTRA_SIP_PASSWORD", password)
            .putExtra("EXTRA_SIP_REG_ADDR", registrar)
            .putExtra("EXTRA_SIP_STUN_ADDR", stun)
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun disconnect() {
        if (account == null) return
        account = null
        connection?.run {
            disableRegistration()
            unregisterCallback(callback)
        }
        connection = null
        isConnected = false
        context.unbindService(serviceConnection)
        end()
    }

    override suspend fun callDriver(tripId: Long): Boolean {
        if (callState.value.isOn) return true
        callState.value = VoIpCall(VoIpCall.Status.CONNECTING)
        audioManager?.mode = AudioManager.MODE_IN_COMMUNICATION
        val answer = runCatching { tripApi.get().makeCall(tripId, "driver", "sip") }
            .onFailure { if (it is CancellationException) throw it }
            .getOrNull()
        if (answer?.success == true) return true
        end()
        return false
    }

    override fun hangup() {
        // A call still being asked for has not rung yet: it ends here.
        if ((connection?.state ?: SipCall.IDLE) >= SipCall.RINGING) connection?.hangup() else end()
    }

    private fun end() {
        if (!callState.value.isOn) return
        callState.update { it.copy(status = VoIpCall.Status.ENDED) }
        audioManager?.apply {
            mode = AudioManager.MODE_NORMAL
            isSpeakerphoneOn = false
            isMicrophoneMute = false
        }
    }
}
