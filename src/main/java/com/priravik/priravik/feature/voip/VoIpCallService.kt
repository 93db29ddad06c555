package com.priravik.priravik.feature.voip

import android.content.Context
import android.media.AudioManager

/**
 * The internet-call service as the driver confirmation asks of it: a call is on while the audio is in call mode, as
 * the VoIP line (VoIpInteractorImpl) keeps it from the rider's call until its end.
 */
object VoIpCallService {
    fun isCallActive(context: Context): Boolean =
        context.getSystemService(AudioManager::class.java)?.mode == AudioManager.MODE_IN_COMMUNICATION
}
