/*
 * Runs a pjsua2 SIP account inside a bound Android service and exposes call control to clients
 * through an AIDL binder. Binder methods that touch the account post their work to
 * broadcastHandler, which onCreate builds on its own thread's looper, so SIP calls and outgoing
 * events run one at a time on that thread. Events reach clients through a RemoteCallbackList, and
 * each notify method posts a matching broadcast. onCreate must run before any binder call, onBind
 * creates and initializes the account, and onDestroy tears it down and ends the process.
 */
package com.priravik.voiplib

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Process
import android.os.RemoteCallbackList
import kotlin.system.exitProcess
import logging.AppLogger
import network.NetworkMonitor
import org.pjsip.pjsua2.IpChangeParam

class VoIpService : Service() {

    /**
     * Stays null until onBind creates it. Every use goes through safe calls, so requests made
     * before then do nothing.
     */
    private var sipAccount: SipAccount? = null
    /**
     * Assigned only in onCreate, and only when the native library loaded and a looper exists.
     * Every posting method depends on it.
     */
    lateinit var broadcastHandler: Handler
    private lateinit var netMonitor: NetworkMonitor

    /**
     * Holds client callbacks and drops those whose remote process has died.
     */
    private val callbacks = RemoteCallbackList<VoIpCallback>()

    private val binder = object : IVoIPConnectionService.Stub() {
        // Runs directly on the binder thread without posting. It returns 1 when there is no
        // account, call or state value.
        override fun getState(): Int {
            return sipAccount?.currentCall()?.stateRef()?.get()
                ?: 1
        }

        override fun getUri(): String {
            return sipAccount?.currentCall()?.uriRef()?.get() ?: ""
        }

        override fun register(login: String, password: String, registrar: String) {
            broadcastHandler.post {
                sipAccount?.register(login, password, registrar)
            }
        }

        override fun reject() {
            broadcastHandler.post {
                // 486 is the SIP "Busy Here" response code.
                sipAccount?.currentCall()?.reject(486)
            }
        }

        // Acts only when the current call reports it can register. The network monitor starts
        // first, so network changes are watched while registration is enabled.
        override fun enableRegistration() {
            broadcastHandler.post {
                sipAccount?.apply {
                    currentCall()?.let { call ->
                        if (call.canRegister()) {
                            netMonitor.start()
                            sipAccount?.currentCall()?.setRegistration(true)
                        }
                    }
                }
            }
        }

        // Mirrors enableRegistration: it stops watching the network before disabling registration,
        // and only when the call allows unregistering.
        override fun disableRegistration() {
            broadcastHandler.post {
                sipAccount?.apply {
                    currentCall()?.let { call ->
                        if (call.canUnregister()) {
                            netMonitor.stop()
                            sipAccount?.currentCall()?.setRegistration(false)
                        }
                    }
                }
            }
        }

        override fun accept() {
            broadcastHandler.post {
                sipAccount?.currentCall()?.accept()
            }
        }

        override fun decline() {
            broadcastHandler.post {
                sipAccount?.currentCall()?.decline()
            }
        }

        override fun hangup() {
            broadcastHandler.post {
                sipAccount?.currentCall()?.hangup()
            }
        }

        override fun sendDtmf(digit: String) {
            broadcastHandler.post {
                sipAccount?.currentCall()?.sendDtmf(digit)
            }
        }

        // Logs right away on the binder thread, while the broadcast itself waits its turn on the
        // handler.
        override fun notifyAudioConfig() {
            AppLogger.tag("VoIP").log("AUDIO CONFIG")
            broadcastHandler.post {
                broadcastAudioConfig()
            }
        }

        // A null callback is ignored. Registering the same binder again does not add a second
        // entry.
        override fun registerCallback(cb: VoIpCallback?) {
            cb?.let(callbacks::register)
            AppLogger.tag("VoIP").i("Register callback")
        }

        override fun unregisterCallback(cb: VoIpCallback?) {
            cb?.let(callbacks::unregister)
            AppLogger.tag("VoIP").i("Unregister callback")
        }
    }

    /**
     * Evaluated when the service instance is constructed. Throwable is caught because a missing
     * native library raises UnsatisfiedLinkError, which is an Error and not an Exception.
     */
    private val libLoaded: Boolean = try {
        System.loadLibrary("pjsua2")
        true
    } catch (e: Throwable) {
        false
    }

    /**
     * Each broadcast method follows the same pattern. beginBroadcast takes a snapshot of the
     * clients, each call is wrapped so one failing client cannot stop the rest, and
     * finishBroadcast must follow before the next beginBroadcast.
     */
    private fun broadcastPeer(peer: String) {
        val callbacks = callbacks
        val broadcastCount = callbacks.beginBroadcast()

        for (i in 0 until broadcastCount) {
            val cb = callbacks.getBroadcastItem(i)
            try {
                cb.onPeer(peer)
            } catch (e: Throwable) {
            }
        }

        callbacks.finishBroadcast()
    }

    private fun broadcastAudioConfig() {
        val callbacks = callbacks
        val broadcastCount = callbacks.beginBroadcast()

        for (i in 0 until broadcastCount) {
            val cb = callbacks.getBroadcastItem(i)
            try {
                cb.onAudioConfig()
            } catch (e: Throwable) {
            }
        }

        callbacks.finishBroadcast()
    }

    /**
     * Installed as the default handler for all threads. It logs the error, tries to tell clients
     * (any failure there is swallowed), then exits with status 1 so the process does not continue.
     */
    private fun handleUncaughtException(thread: Thread, e: Throwable) {
        AppLogger.tag("VoIP").error(e)
        try {
            broadcastError(e)
        } catch (t: Throwable) {
        }
        exitProcess(1)
    }

    /**
     * Called by NetworkMonitor on broadcastHandler. Losing the network only notifies clients. When
     * the network returns and the state is 2 or more, for example 3, the state is reset to 0 and
     * the IP change runs 300 ms later. A state below 2, including the default 1 when there is no
     * call, re-enables registration instead.
     */
    private fun handleNetworkChange(isAvailable: Boolean) {
        AppLogger.tag("VoIP").log("NETWORK CHANGED!")
        if (!isAvailable) {
            notifyConnectedLost()
        } else {
            if (binder.state >= 2) {
                sipAccount?.currentCall()?.stateRef()?.set(0)
                broadcastHandler.postDelayed({
                    applyIpChange()
                }, 300L)
            } else {
                binder.enableRegistration()
            }
        }
    }

    private fun applyIpChange() {
        try {
            sipAccount?.handleIpChange(
                IpChangeParam().apply {
                    // Asks pjsua2 to keep the existing SIP listener rather than restart it.
                    restartListener = false
                }
            )
        } catch (e: Exception) {
            // Failures go to clients as error events instead of propagating onto the handler
            // thread.
            reportError(e)
        }
    }

    private fun broadcastDisconnected() {
        val callbacks = callbacks
        val broadcastCount = callbacks.beginBroadcast()

        for (i in 0 until broadcastCount) {
            val cb = callbacks.getBroadcastItem(i)
            try {
                cb.onDisconnected()
            } catch (e: Throwable) {
            }
        }

        callbacks.finishBroadcast()
    }

    private fun broadcastConnected() {
        val callbacks = callbacks
        val broadcastCount = callbacks.beginBroadcast()

        for (i in 0 until broadcastCount) {
            val cb = callbacks.getBroadcastItem(i)
            try {
                cb.onConnected()
            } catch (e: Throwable) {
            }
        }

        callbacks.finishBroadcast()
    }

    private fun broadcastCallEnded() {
        val callbacks = callbacks
        val broadcastCount = callbacks.beginBroadcast()

        for (i in 0 until broadcastCount) {
            val cb = callbacks.getBroadcastItem(i)
            try {
                cb.onCallEnded()
            } catch (e: Throwable) {
            }
        }

        callbacks.finishBroadcast()
    }

    private fun broadcastError(error: Throwable) {
        val callbacks = callbacks
        val broadcastCount = callbacks.beginBroadcast()

        for (i in 0 until broadcastCount) {
            val cb = callbacks.getBroadcastItem(i)
            try {
                cb.onError(error.toString())
            } catch (e: Throwable) {
            }
        }

        callbacks.finishBroadcast()
    }

    private fun broadcastUri(uri: String) {
        val callbacks = callbacks
        val broadcastCount = callbacks.beginBroadcast()

        for (i in 0 until broadcastCount) {
            val cb = callbacks.getBroadcastItem(i)
            try {
                cb.onUri(uri)
            } catch (e: Throwable) {
            }
        }

        callbacks.finishBroadcast()
    }

    /**
     * The public notify methods can be called from any thread. Posting moves the broadcast onto
     * broadcastHandler, so two broadcasts never overlap.
     */
    fun notifyUri(uri: String) {
        broadcastHandler.post {
            broadcastUri(uri)
        }
    }

    fun notifyPeer(peer: String) {
        broadcastHandler.post {
            broadcastPeer(peer)
        }
    }

    fun notifyCallEnded() {
        broadcastHandler.post {
            broadcastCallEnded()
        }
    }

    fun notifyConnectedLost() {
        broadcastHandler.post {
            broadcastDisconnected()
        }
    }

    fun notifyConnected() {
        broadcastHandler.post {
            broadcastConnected()
        }
    }

    /**
     * Logs immediately on the calling thread, then posts the broadcast.
     */
    fun reportError(error: Throwable) {
        AppLogger.tag("VoIP").error(error)
        broadcastHandler.post {
            broadcastError(error = error)
        }
    }

    /**
     * Account creation failures are logged and leave sipAccount null, which makes the check below
     * fail and returns a null binder.
     */
    override fun onBind(intent: Intent): IBinder? {
        sipAccount = runCatching {
            SipAccount().apply {
                setUserAgent(intent.getStringExtra("EXTRA_SIP_USER_AGENT"))
            }
        }.onFailure { e ->
            AppLogger.tag("VoIP").d(e, "VoIpService - BIND SERVICE")
        }.getOrNull()

        // Initialization happens only when the library state is 2. A null account fails this
        // comparison too. Missing extras become empty strings.
        return if (sipAccount?.libGetState() == 2) {
            try {
                sipAccount?.initialize(
                    number = intent.getStringExtra("EXTRA_SIP_LOGIN") ?: "",
                    pwd = intent.getStringExtra("EXTRA_SIP_PASSWORD") ?: "",
                    domain = intent.getStringExtra("EXTRA_SIP_REG_ADDR") ?: "",
                    stunServer = intent.getStringExtra("EXTRA_SIP_STUN_ADDR") ?: "",
                    service = this,
                )
            } catch (t: Throwable) {
                AppLogger.tag("VoIP").error(t)
                // A failed initialize returns no binder, so the client gets no connection.
                return null
            }

            AppLogger.tag("VoIP").log("VoIpService - Service binding...")
            binder
        } else {
            null
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Service onCreate runs on the main thread, so the handler and all posted SIP work use the
        // main looper.
        val looper = Looper.myLooper()
        if (libLoaded && looper != null) {
            broadcastHandler = Handler(looper)
            netMonitor = NetworkMonitor(applicationContext, broadcastHandler, ::handleNetworkChange)
            AppLogger.tag("VoIP").log("VoIpService - CREATE SERVICE")
        }

        // Report any uncaught exception to the callbacks and terminate the process
        Thread.setDefaultUncaughtExceptionHandler(::handleUncaughtException)
    }

    /**
     * Teardown order matters: stop network events, drop all callbacks, then destroy the library
     * and delete the native account inside runCatching so an error there does not block the rest.
     * Last, kill this process.
     */
    override fun onDestroy() {
        // The check is needed because onCreate may have skipped creating the monitor.
        if (::netMonitor.isInitialized) netMonitor.stop()
        callbacks.kill()
        sipAccount?.apply {
            runCatching {
                libDestroy()
                delete()
            }
        }
        sipAccount = null

        super.onDestroy()
        try {
            Process.killProcess(Process.myPid())
        } catch (e: Throwable) {
        }
    }
}
