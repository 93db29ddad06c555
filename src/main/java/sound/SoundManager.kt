package sound

import android.content.Context
import android.media.Ringtone
import android.media.RingtoneManager

/**
 * Plays the alert sound of an event (the device's notification sound) and stops it; one sound
 * plays at a time.
 */
class SoundManager(private val context: Context) {
    private var ringtone: Ringtone? = null

    fun play(event: SoundEvent) {
        stop()
        ringtone = runCatching {
            RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        }.getOrNull()?.also { it.play() }
    }

    fun stop() {
        ringtone?.stop()
        ringtone = null
    }
}
