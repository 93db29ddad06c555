/*
 * Pulls the payment token out of wallet PaymentData by parsing its JSON into the nested Gson
 * models.
 */
package app.payment

import com.google.android.gms.wallet.PaymentData
import com.google.gson.Gson
import app.logging3.logSevereWithError

fun PaymentData.extractToken(): String {
    val json = toJson()
    // A missing level at any depth, or a Gson parse failure (logged), yields an empty string,
    // never null.
    return runCatching {
        Gson().fromJson(
            json,
            PaymentInformation::class.java
        )?.paymentMethodData?.tokenizationData?.token.orEmpty()
    }.onFailure {
        logSevereWithError("PaymentData.getToken error", it)
    }.getOrDefault("")
}
