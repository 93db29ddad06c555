package com.priravik.priravik.feature.voip

/** The internet-call line: registered with the SIP account the backend sends, dropped on request. */
interface VoIpInteractor {
    fun connect(login: String, password: String, registrar: String, stun: String)

    fun disconnect()
}
