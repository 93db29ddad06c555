/*
 * Stands in for the Google Pay manager over the wallet SDK (play-services-wallet, which no registry
 * serves here): the wallet is never ready to pay on this host, so no wallet payment is offered.
 */
package googlepay

import android.content.Context
import app.googlepay.AuthStore

class GooglePayManager : AuthStore {
    override fun isAvailable(context: Context): Boolean = false

    override fun getStoredToken(): String = ""

    /** The payment request for the sheet: none, as the wallet is never ready. */
    fun loadPaymentData(context: Context, price: String, currencyCode: String): Any? = null
}
