/*
 * Sends each promo-code callback as one AnalyticsEvent2 to the EventHandler and keeps no state.
 * The screen-based methods pass the caller's screen string unchanged under "screen".
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import com.priravik.priravik.struct.SharePromoResponse

class PromoTracker(
    private val analytics: EventHandler,
) : PromoEvents {

    override fun onPromoCodeClick() {
        analytics.onEvent(AnalyticsEvent2("pPromoCode"))
    }

    /**
     * Uses the same bLogin name as SupportTracker; only the "source" value tells the two apart.
     */
    override fun onLoginFromPromo() {
        analytics.onEvent(
            AnalyticsEvent2("bLogin", mapOf("source" to "promo"))
        )
    }

    override fun onPromoCodeScreen(screen: String) {
        analytics.onEvent(
            AnalyticsEvent2(
                "cPromoCode",
                mapOf("screen" to screen),
            ),
        )
    }

    override fun onPromoCodeError(screen: String) {
        analytics.onEvent(
            AnalyticsEvent2(
                "sPromoCodeError",
                mapOf("screen" to screen),
            ),
        )
    }

    /**
     * A null response or null id sends "" for promoId, and an id of 42 sends "42".
     */
    override fun onPromoShare(promo: SharePromoResponse?) {
        analytics.onEvent(
            AnalyticsEvent2(
                "bPromoCodeShare",
                mapOf(
                    "promoId" to (promo?.id?.toString() ?: "")
                )
            )
        )
    }

    /**
     * Same rule as onPromoShare, applied to the raw id.
     */
    override fun onPromoPromotions(promoId: Int?) {
        analytics.onEvent(
            AnalyticsEvent2(
                "bPromoCodePromotions",
                mapOf(
                    "promoId" to (promoId?.toString() ?: "")
                )
            )
        )
    }

    /**
     * The code string is sent as given, with no trimming.
     */
    override fun onPromoCodeActive(promoCode: String) {
        analytics.onEvent(
            AnalyticsEvent2("bPromoCodeActive", mapOf("promo" to promoCode))
        )
    }

    override fun onPromoBirthDay() {
        analytics.onEvent(
            AnalyticsEvent2("bPromoBirthDay")
        )
    }

    /**
     * Pairs with onPromoCodeError, which uses another event name with the same screen key.
     */
    override fun onPromoCodeOk(screen: String) {
        analytics.onEvent(
            AnalyticsEvent2(
                "sPromoCodeOk",
                mapOf("screen" to screen)
            )
        )
    }
}
