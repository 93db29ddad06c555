package com.priravik.priravik.feature.voip

import kotlinx.coroutines.flow.StateFlow

/**
 * The internet-call line: registered with the SIP account the backend sends, dropped on request; and the rider's call
 * with a trip's driver on it.
 */
interface VoIpInteractor {
    fun connect(login: String, password: String, registrar: String, stun: String)

    fun disconnect()

    /** Whether the line is registered with the SIP server. */
    val isConnected: Boolean

    /** The rider's call on the line. */
    val call: StateFlow<VoIpCall>

    /** Asks the server to put the rider through to the trip's driver on the line; false when it can't. */
    suspend fun callDriver(tripId: Long): Boolean

    fun hangup()
}

/** A call on the line: where it stands, the other side's name, and when it was answered. */
data class VoIpCall(val status: Status = Status.NONE, val peer: String = "", val connectedAt: Long = 0L) {
    enum class Status { NONE, CONNECTING, ACTIVE, ENDED }

    val isOn: Boolean get() = status == Status.CONNECTING || status == Status.ACTIVE
}
