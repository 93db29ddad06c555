/*
 * Declares promo-code analytics callbacks: screen views, errors, success, sharing, promotions,
 * activation, the birthday promo and login from promo.
 */
package app.analytics

import com.priravik.priravik.struct.SharePromoResponse

interface PromoEvents {
    fun onPromoCodeClick()
    fun onLoginFromPromo()
    fun onPromoCodeScreen(screen: String)
    fun onPromoCodeError(screen: String)
    fun onPromoShare(promo: SharePromoResponse?)
    fun onPromoPromotions(promoId: Int?)
    fun onPromoCodeActive(promoCode: String)
    fun onPromoBirthDay()
    fun onPromoCodeOk(screen: String)
}
