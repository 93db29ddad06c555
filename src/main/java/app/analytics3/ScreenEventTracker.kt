/*
 * Forwards screen-off and user-unlock broadcasts to the analytics handler as named session events.
 * No event is reported until registerScreenReceiver has been called with a context.
 */
package app.analytics3

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class ScreenEventTracker(
    private val analytics: EventHandler,
) {
    private val receiver = object : BroadcastReceiver() {
        // runCatching swallows any exception thrown while reporting, and .let {} discards the
        // Result so onReceive returns Unit.
        override fun onReceive(context: Context?, intent: Intent?) = runCatching {
            when(intent?.action) {
                Intent.ACTION_SCREEN_OFF -> analytics.onEvent(AnalyticsEvent2(name = "session_turned_off_screen"))
                Intent.ACTION_USER_PRESENT -> analytics.onEvent(AnalyticsEvent2(name = "session_turned_on_screen"))
                else -> {}
            }
        }.let {}
    }

    fun registerScreenReceiver(
        context: Context
    ) {
        context.registerReceiver(receiver, IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_USER_PRESENT)
        })
    }
}
