package authcode

import com.google.gson.annotations.SerializedName

data class AuthCodeTypeDto(
    @field:SerializedName("IsDefault")
    var isDefault: Boolean? = null, // значение по умолчанию

    @field:SerializedName("IsVisible")
    var isVisible: Boolean? = null,

    @field:SerializedName("Type")
    var type: DeliveryChannel? = null,

    @field:SerializedName("Name")
    var name: String? = null
) {
    /**
     * Each value equals its SerializedName; Telegram uses "tg", so the constant names cannot serve as
     * wire strings.
     */
    enum class DeliveryChannel(val value: String) {
        @SerializedName("sms")
        Sms("sms"),

        @SerializedName("voicecall")
        VoiceCall("voicecall"),

        @SerializedName("droppedcall")
        DroppedCall("droppedcall"),

        @SerializedName("firebase")
        Firebase("firebase"),

        @SerializedName("whatsapp")
        WhatsApp("whatsapp"),

        @SerializedName("tg")
        Telegram("tg"),
    }
}
