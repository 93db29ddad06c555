package authcode

import qa.c_2

data class AuthCodeTypeDto(
    @field:c_2("IsDefault")
    var isDefault: Boolean? = null, // значение по умолчанию

    @field:c_2("IsVisible")
    var isVisible: Boolean? = null,

    @field:c_2("Type")
    var type: DeliveryChannel? = null,

    @field:c_2("Name")
    var name: String? = null
) {
    /**
     * Each value equals its c_2 name; Telegram uses "tg", so the constant names cannot serve as
     * wire strings.
     */
    enum class DeliveryChannel(val value: String) {
        @c_2("sms")
        Sms("sms"),

        @c_2("voicecall")
        VoiceCall("voicecall"),

        @c_2("droppedcall")
        DroppedCall("droppedcall"),

        @c_2("firebase")
        Firebase("firebase"),

        @c_2("whatsapp")
        WhatsApp("whatsapp"),

        @c_2("tg")
        Telegram("tg"),
    }
}
