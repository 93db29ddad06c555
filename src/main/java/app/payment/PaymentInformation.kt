/*
 * Gson model for the top-level payment JSON, holding only its payment method data.
 */
package app.payment

import com.google.gson.annotations.SerializedName

data class PaymentInformation(
    @SerializedName("paymentMethodData") val paymentMethodData: PaymentMethodData? = null,
)
