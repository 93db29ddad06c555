package app.offer

import com.google.gson.annotations.SerializedName

/** An auction offer as the main websocket's `offer`/`add` message carries it, and as the offer store keeps it. */
data class NotificationEntity(
    @SerializedName("OfferId") val id: String,
    @SerializedName("Type") val type: String? = null,
    @SerializedName("Text") val text: String? = null,
    @SerializedName("Img") val img: String? = null,
    @SerializedName("Sound") val sound: String? = null,
    @SerializedName("ExpireDate") val expireDate: Long? = null,
    @SerializedName("OrderId") val tripId: Long? = null,
    @SerializedName("ShouldOpenApp") val shouldOpenApp: Boolean? = null,
    val accepted: Boolean = false,
)
