/*
 * Gson model for the tokenization object; token stays null when the JSON omits it.
 */
package app.payment

import com.google.gson.annotations.SerializedName

data class TokenizationData(
    @SerializedName("token") val token: String? = null
)
