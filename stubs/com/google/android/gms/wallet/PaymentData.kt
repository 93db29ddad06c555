// Stand-in for Google Pay's com.google.android.gms.wallet.PaymentData (play-services-wallet is not served):
// the payment sheet's answer as its JSON text.
package com.google.android.gms.wallet

class PaymentData(private val json: String) {
    fun toJson(): String = json

    companion object {
        /** The sheet's answer in a result intent (none here: the sheet is never shown). */
        @JvmStatic
        fun getFromIntent(intent: android.content.Intent): PaymentData? = null
    }
}
