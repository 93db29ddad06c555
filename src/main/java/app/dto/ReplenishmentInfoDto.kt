/*
 * Holds replenishment hint, currency and text from JSON, each null when absent.
 */
package app.dto

import com.google.gson.annotations.SerializedName

data class ReplenishmentInfoDto(
    @SerializedName("Hint") val hint: String? = null,
    @SerializedName("Currency") val currency: String? = null,
    @SerializedName("Text") val text: String? = null
)
