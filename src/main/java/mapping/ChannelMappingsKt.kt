package mapping

import app.user2.AuthCodeType
import auth.model.AuthCodeTypeResult

/**
 * Each branch maps to the channel of the same name, for example WhatsApp to WhatsApp; there is no
 * else branch.
 */
fun AuthCodeType.AuthCodeChannel.toDataChannel() = when(this) {
    AuthCodeType.AuthCodeChannel.Sms -> AuthCodeTypeResult.AuthCodeType.Sms
    AuthCodeType.AuthCodeChannel.VoiceCall -> AuthCodeTypeResult.AuthCodeType.VoiceCall
    AuthCodeType.AuthCodeChannel.DroppedCall -> AuthCodeTypeResult.AuthCodeType.DroppedCall
    AuthCodeType.AuthCodeChannel.Firebase -> AuthCodeTypeResult.AuthCodeType.Firebase
    AuthCodeType.AuthCodeChannel.WhatsApp -> AuthCodeTypeResult.AuthCodeType.WhatsApp
    AuthCodeType.AuthCodeChannel.Telegram -> AuthCodeTypeResult.AuthCodeType.Telegram
}

fun AuthCodeTypeResult.AuthCodeType.toDomainChannel() = when(this) {
    AuthCodeTypeResult.AuthCodeType.Sms -> AuthCodeType.AuthCodeChannel.Sms
    AuthCodeTypeResult.AuthCodeType.VoiceCall -> AuthCodeType.AuthCodeChannel.VoiceCall
    AuthCodeTypeResult.AuthCodeType.DroppedCall -> AuthCodeType.AuthCodeChannel.DroppedCall
    AuthCodeTypeResult.AuthCodeType.Firebase -> AuthCodeType.AuthCodeChannel.Firebase
    AuthCodeTypeResult.AuthCodeType.WhatsApp -> AuthCodeType.AuthCodeChannel.WhatsApp
    AuthCodeTypeResult.AuthCodeType.Telegram -> AuthCodeType.AuthCodeChannel.Telegram
}

/**
 * A null type stays null rather than getting a default channel; the other three fields are copied
 * unchanged.
 */
fun AuthCodeTypeResult.toEntityModel() = AuthCodeType(
    isDefault = isDefault,
    isVisible = isVisible,
    type = type?.toDomainChannel(),
    name = name
)
