package com.priravik.priravik.feature.voip

import websocket.SipAuthData

/**
 * The internet-call line: keeps the SIP account the main socket hands on until it is dropped. The call
 * service that registers it with the SIP server (VoIpService) is not in the build.
 */
class VoIpInteractorImpl : VoIpInteractor {

    @Volatile
    var account: SipAuthData? = null
        private set

    override fun connect(login: String, password: String, registrar: String, stun: String) {
        account = SipAuthData(login, password, registrar, stun)
    }

    override fun disconnect() {
        account = null
    }
}
