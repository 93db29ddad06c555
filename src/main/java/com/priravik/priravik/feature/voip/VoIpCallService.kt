package com.priravik.priravik.feature.voip

import android.content.Context

/**
 * The internet-call service as the driver confirmation asks of it. The call service itself
 * (voiplib's VoIpService, on pjsip) is not in the build, so no call is ever in progress.
 */
object VoIpCallService {
    fun isCallActive(context: Context): Boolean = false
}
