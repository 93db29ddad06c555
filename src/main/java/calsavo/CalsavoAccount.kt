/*
 * Models an account and maps its raw promotion string to a typed Promotion value.
 */
package calsavo

import java.util.Locale

data class CalsavoAccount(
    val id: String,
    val isPremium: Boolean,
    val isActive: Boolean,
    val saldo: String,
    val accountVersionText: String,
    val accountStatusText: String?,
    val rawPromotion: String
) {
    /**
     * Parsed again from rawPromotion on each access rather than stored.
     */
    val promotion: Promotion
        get() = Promotion.fromName(rawPromotion)

    sealed interface Promotion {
        companion object {
            /**
             * Upper-casing with Locale.ROOT makes matching case-insensitive and independent of the
             * device locale, so "upgrading_failed" maps to UpgradingFailed. A null or unlisted
             * name yields Unknown.
             */
            fun fromName(name: String?): Promotion = when (name?.uppercase(Locale.ROOT)) {
                "REGISTER" -> Register
                "UPGRADING" -> Upgrading
                "UPGRADE" -> Upgrade
                "UPGRADING_FAILED" -> UpgradingFailed
                else -> Unknown
            }
        }

        data object Unknown : Promotion
        data object Register : Promotion
        data object Upgrading : Promotion
        data object Upgrade : Promotion
        data object UpgradingFailed : Promotion
    }
}
