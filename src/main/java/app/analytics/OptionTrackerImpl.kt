/*
 * Reports wishes (options) screen events, each stamped with a uid derived from the Intent that
 * openScreen stores. openScreen should come first: until then intent is null and currentUid passes
 * a null id to the trip lookup.
 */
package app.analytics

import android.content.Intent
import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.analytics2.AnalyticsParams
import app.domain.notifications.OrderIdSupplier
import app.domain.notifications.TripDescriptionLookup
import com.priravik.priravik.struct.Option

class OptionTrackerImpl(
    private val analytics: EventHandler,
    private val orderUidProvider: OrderIdSupplier,
    private val tripUidProvider: TripDescriptionLookup,
) : OptionTracker {

    private var intent: Intent? = null

    private fun currentUid(): String {
        // If the order extra is true, the current order uid is used. Otherwise the ride_id_extra
        // value, 0 when the extra is absent, goes to the trip lookup.
        return if (intent?.getBooleanExtra("order", false) == true) {
            orderUidProvider()
        } else {
            val tripId = intent?.getLongExtra("ride_id_extra", 0)
            tripUidProvider(tripId)
        }
    }

    override fun onClose() {
        analytics.onEvent(AnalyticsEvent2("sWishClose", mapOf(
            "uid" to currentUid(),
        )))
    }

    override fun onOptionSelected(option: Option?) {
        // st is "1" only for an option with a non-blank value. A null option gives st "0" and id
        // "null".
        val st = if (option?.value?.isNotBlank() == true) "1" else "0"
        val id = option?.id.toString()
        analytics.onEvent(AnalyticsEvent2("cChangeOption", mapOf("st" to st, "id" to id, "uid" to currentUid())))
    }

    override fun openScreen(intent: Intent, screen: String) {
        this.intent = intent
        val s = AnalyticsParams.getScreenSuffix(screen)
        analytics.onEvent(AnalyticsEvent2("bWish", mapOf("screen" to s.orEmpty(), "uid" to currentUid())))
    }

    private var firstText = ""

    override fun onTextEntered(text: String) {
        // Sends cWish only on a single-character input, and firstText is never reset, so the event
        // goes out at most once per instance.
        if (firstText.isEmpty() && text.length == 1) {
            analytics.onEvent(AnalyticsEvent2("cWish", mapOf("uid" to currentUid())))
            firstText = text
        }
    }

}
