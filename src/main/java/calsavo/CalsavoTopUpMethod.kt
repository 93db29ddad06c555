/*
 * Describes a top-up method with its display name and variant types, and derives a typed TopUpType
 * from the raw code.
 */
package calsavo

import java.util.Locale

data class CalsavoTopUpMethod(
    val rawCode: String,
    val name: String,
    val types: List<CalsavoTopUpMethodType>
) {
    /**
     * Computed from rawCode on each read rather than stored.
     */
    val type: TopUpType
        get() = TopUpType.fromCode(rawCode)

    sealed interface TopUpType {
        companion object {
            /**
             * Lower-casing with Locale.ROOT means "ATM" and "Atm" both give ATM. The code
             * "warungkaspro" maps to WarungCalsavo, and a null or unknown code gives Unknown.
             */
            fun fromCode(code: String?): TopUpType = when (code?.lowercase(Locale.ROOT)) {
                "mobilebanking" -> MobileBanking
                "smsbanking" -> SmsBanking
                "internetbanking" -> InternetBanking
                "atm" -> ATM
                "warungkaspro" -> WarungCalsavo
                "minimart" -> Minimart
                else -> Unknown
            }
        }

        data object Unknown : TopUpType
        data object MobileBanking : TopUpType
        data object SmsBanking : TopUpType
        data object InternetBanking : TopUpType
        data object ATM : TopUpType
        data object WarungCalsavo : TopUpType
        data object Minimart : TopUpType
    }
}
