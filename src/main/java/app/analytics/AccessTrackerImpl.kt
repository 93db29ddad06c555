/*
 * Reports access-prompt events to the injected handler, and tags each one with the caller's type
 * string. The request event also records which of three known prompt texts was on screen.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.res.StringRes

class AccessTrackerImpl(
    private val analytics: EventHandler
) : AccessTracker {

    override fun onAccessShown(type: String) {
        analytics.onEvent(
            AnalyticsEvent2(
                name = "wAccess",
                params = mapOf("type" to type)
            )
        )
    }

    override fun onRequestAccess(type: String, textResId: Int) {
        // Maps the prompt's text resource id to "1", "2" or "3". Any other id is sent as an empty
        // bname.
        val msg = when (textResId) {
            StringRes.requestAccessFirstText -> "1"
            StringRes.requestAccessSecondText -> "2"
            StringRes.requestAccessThirdText -> "3"
            else -> ""
        }
        analytics.onEvent(
            AnalyticsEvent2(
                name = "bRequestAccess",
                params = mapOf("type" to type, "bname" to msg)
            )
        )
    }

    override fun onSkipAccess(type: String) {
        analytics.onEvent(
            AnalyticsEvent2(
                name = "bSkipAccess",
                params = mapOf("type" to type)
            )
        )
    }
}
