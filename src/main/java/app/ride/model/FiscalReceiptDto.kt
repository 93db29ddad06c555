/*
 * Gson maps the Status JSON string to the enum and keeps an optional receipt Url; both default to
 * null.
 */
package app.ride.model

import com.google.gson.annotations.SerializedName

data class FiscalReceiptDto(
    @SerializedName("Status")
    val status: FiscalReceiptStatus? = null,

    @SerializedName("Url")
    val url: String? = null
) {
    enum class FiscalReceiptStatus {
        @SerializedName("WAIT")
        WAIT,
        @SerializedName("RECEIVED")
        RECEIVED
    }
}
