package app.login2

import com.google.gson.annotations.SerializedName

/** Low battery and low volume thresholds of the login answer. */
data class AlertLevels(
    @SerializedName("LowBatteryLevel") val lowBatteryLevel: Int? = null,
    @SerializedName("LowVolumeLevel") val lowVolumeLevel: Int? = null,
)

/** The splash logo of the login answer, its transition mode and how long it shows. */
data class Media(
    @SerializedName("LogoUrl") val logoUrl: String? = null,
    @SerializedName("Mode") val mode: Int? = null,
    @SerializedName("Delay") val delay: Long? = null,
)

/** Where the chat service lives and which chat mode the rider gets. */
data class ChatSettings(
    @SerializedName("ChatServiceUrl") val chatServiceUrl: String? = null,
    @SerializedName("ChatWebSocketServiceUrl") val chatWebSocketServiceUrl: String? = null,
    @SerializedName("ChatMode") val chatMode: String? = null,
)
