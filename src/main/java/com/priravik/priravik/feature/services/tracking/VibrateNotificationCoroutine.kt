/*
 * After a five-second wait, repeats a round every five seconds until the scope is no longer
 * active: vibrate unless Do Not Disturb is on, then play the optional sound.
 */
package com.priravik.priravik.feature.services.tracking

import android.content.Context
import android.os.Vibrator
import app.logging3.logSevereError
import app.text.isDoNotDisturbOn
import sound.SoundEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class VibrateNotificationCoroutine(private val shouldVibrate: Boolean, private val service: TrackingService, private val sound: SoundEvent?) {
    suspend operator fun invoke(scope: CoroutineScope) {
        if (!scope.isActive) return
        delay(5000)
        while (true) {
            if (shouldVibrate && !isDoNotDisturbOn(service.applicationContext)) {
                // Pattern 0,300,300,300,300 with repeat -1 buzzes at once for 300 ms, pauses 300,
                // buzzes 300, pauses 300, then stops; failures are logged.
                runCatching {
                    (service.applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(longArrayOf(0, 300, 300, 300, 300), -1)
                }.onFailure { scope.logSevereError(it) }
            }
            sound?.let(service.soundManager::play)
            if (!scope.isActive) return
            delay(5000)
        }
    }
}
