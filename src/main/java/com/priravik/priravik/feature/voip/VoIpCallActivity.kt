package com.priravik.priravik.feature.voip

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.priravik.priravik.R
import kotlinx.coroutines.launch

/**
 * The in-app call with a trip's driver: the other side's name, the call connecting and then its time, mute, the audio
 * route (its sheet) and hang up. Opened for a trip, it asks for the rider's call on the VoIP line, follows that call
 * and closes once it has ended.
 */
class VoIpCallActivity : Hilt_VoIpCallActivity(), VoIpAudioRouteFragment.AudioRouteListener {

    lateinit var callsInteractor: VoIpInteractor

    private lateinit var peerView: TextView
    private lateinit var statusView: TextView
    private lateinit var muteButton: Button
    private lateinit var routeButton: Button
    private val audioManager by lazy { getSystemService(AudioManager::class.java) }
    private val ticker = Handler(Looper.getMainLooper())
    private val tick = Runnable { showCall(callsInteractor.call.value) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!setLayoutSafely(layoutInflater.inflate(R.layout.voip_call, null))) return
        peerView = findViewById(R.id.voipPeer)
        statusView = findViewById(R.id.voipStatus)
        muteButton = findViewById(R.id.voipMute)
        routeButton = findViewById(R.id.voipSpeaker)
        muteButton.setOnClickListener {
            audioManager?.run { isMicrophoneMute = !isMicrophoneMute }
            showAudio()
        }
        routeButton.setOnClickListener { VoIpAudioRouteFragment.show(supportFragmentManager) }
        findViewById<Button>(R.id.voipHangup).setOnClickListener { callsInteractor.hangup() }
        if (savedInstanceState == null && !callsInteractor.call.value.isOn) {
            lifecycleScope.launch { callsInteractor.callDriver(intent.getLongExtra(EXTRA_TRIP_ID, -1L)) }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) { callsInteractor.call.collect(::showCall) }
        }
        showAudio()
    }

    override fun onStop() {
        ticker.removeCallbacks(tick)
        super.onStop()
    }

    override fun onRouteChosen() = showAudio()

    /** Connecting, then the time since the call was answered (each second); an ended call closes the screen. */
    private fun showCall(call: VoIpCall) {
        peerView.text = call.peer.ifBlank { intent.getStringExtra(EXTRA_NAME).orEmpty() }
        ticker.removeCallbacks(tick)
        when (call.status) {
            VoIpCall.Status.CONNECTING -> statusView.setText(R.string.voip_connecting)
            VoIpCall.Status.ACTIVE -> {
                val seconds = (SystemClock.elapsedRealtime() - call.connectedAt) / 1000
                statusView.text = "%02d:%02d".format(seconds / 60, seconds % 60)
                ticker.postDelayed(tick, 1000L)
            }
            else -> {
                statusView.setText(R.string.voip_ended)
                finish()
            }
        }
    }

    private fun showAudio() {
        val audio = audioManager ?: return
        muteButton.setText(if (audio.isMicrophoneMute) R.string.voip_unmute else R.string.voip_mute)
        routeButton.setText(
            when {
                audio.isBluetoothScoOn -> R.string.voip_route_headset
                audio.isSpeakerphoneOn -> R.string.voip_route_speaker
                else -> R.string.voip_route_phone
            }
        )
    }

    companion object {
        private const val EXTRA_TRIP_ID = "ride_id"
        private const val EXTRA_NAME = "voip_name"

        /** The call screen for a call with the driver of [tripId], named [name] until the call gives the driver's own. */
        fun start(context: Context, tripId: Long, name: String) {
            context.startActivity(Intent(context, VoIpCallActivity::class.java)
                .putExtra(EXTRA_TRIP_ID, tripId).putExtra(EXTRA_NAME, name))
        }
    }
}
