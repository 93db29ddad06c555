/*
 * Sends cancel-penalty analytics events to an EventHandler and tags each one with a uid, made by
 * passing the stored trip id through TripDescriptionLookup. onForfeitInfoReceived reads the
 * CancelTripPenaltyInfo parcelable from the intent and saves its tripId. The back and button-click
 * events reuse that saved id, so they should come after it; before it runs they pass null to the
 * lookup.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import android.content.Intent
import androidx.core.content.IntentCompat
import app.domain.notifications.TripDescriptionLookup
import feature.penalty.model.CancelTripPenaltyInfo

class CancelForfeitTracker(
    private val analytics: EventHandler,
    private val getTripUidUseCase: TripDescriptionLookup,
) : CancelForfeitEvents {

    /**
     * Set only by onForfeitInfoReceived; a missing intent or missing extra resets it to null.
     */
    private var tripUid: Long? = null

    override fun onCancelBack() {
        analytics.onEvent(
            AnalyticsEvent2(
                "bOrderCancelForfeit",
                mapOf(
                    "type" to "back",
                    "uid" to (getTripUidUseCase(tripUid)),
                ),
            ),
        )
    }

    override fun onForfeitInfoReceived(intent: Intent?) {
        // IntentCompat reads the extra as CancelTripPenaltyInfo; a null intent skips the read and
        // leaves penaltyInfo null.
        val penaltyInfo = intent?.let {
            IntentCompat.getParcelableExtra(
                it,
                "extraPenaltyInfo",
                CancelTripPenaltyInfo::class.java,
            )
        }

        tripUid = penaltyInfo?.tripId

        analytics.onEvent(
            AnalyticsEvent2(
                "wOrderCancelForfeit",
                mapOf("uid" to getTripUidUseCase(tripUid)),
            ),
        )
    }

    override fun onForfeitItemClick(item: CancelTripPenaltyInfo.PenaltyButton) {
        when {
            // isCancel true logs type "cancel"; any other button logs type "return", both under
            // bOrderCancelForfeit.
            item.isCancel() -> {
                analytics.onEvent(
                    AnalyticsEvent2(
                        "bOrderCancelForfeit",
                        mapOf(
                            "type" to "cancel",
                            "uid" to getTripUidUseCase(tripUid),
                        ),
                    ),
                )
            }

            else -> {
                analytics.onEvent(
                    AnalyticsEvent2(
                        "bOrderCancelForfeit",
                        mapOf(
                            "type" to "return",
                            "uid" to getTripUidUseCase(tripUid),
                        ),
                    ),
                )
            }
        }
    }
}
