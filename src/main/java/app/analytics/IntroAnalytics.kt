/*
 * Logs intro screen opens and button clicks, each tagged with the intent's "extraType" string
 * extra. A null intent or a missing extra is sent as an empty type.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import android.content.Intent

/**
 * Intro analytics.
 */
class IntroAnalytics(
    private val analytics: EventHandler,
) : IntroEvents {

    override fun onIntroOpened(intent: Intent?) {
        val event = AnalyticsEvent2(
            name = "IntroOpen",
            params = mapOf("type" to (intent?.getStringExtra("extraType") ?: ""))
        )
        analytics.onEvent(event)
    }

    override fun onIntroButtonClicked(intent: Intent?) {
        val event = AnalyticsEvent2(
            name = "IntroBtnClk",
            params = mapOf("type" to (intent?.getStringExtra("extraType") ?: ""))
        )
        analytics.onEvent(event)
    }

}
