package sound

import android.content.Context
import android.media.Ringtone
import android.os.Build
import android.media.RingtoneManager

/**
 * Plays the alert sound of an event (the device's notification sound) and stops it; one sound
 * plays at a time.
 */
class SoundManager(private val context: Context) {
    private var ringtone: Ringtone? = null

    /** With [loop] the sound repeats until stop() (Android 9 and later). */
    fun play(event: SoundEvent, loop: Boolean = false) {
        stop()
        ringtone = runCatching {
            RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        }.getOrNull()?.also {
            if (loop && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) it.isLooping = true
            it.play()
        }
    }

    fun stop() {
        ringtone?.stop()
        ringtone = null
    }
}
