/*
 * Gson model for the payment method object, carrying only its nested tokenization data.
 */
package app.payment

import com.google.gson.annotations.SerializedName

data class PaymentMethodData(
    @SerializedName("tokenizationData")val tokenizationData: TokenizationData? = null
)
