package app.mapping6

import auth.model.AuthCodeTypeResult
import auth.model.AuthCodeTypeResult.AuthCodeType as ModelAuthCodeType
import authcode.AuthCodeTypeDto
import authcode.AuthCodeTypeDto.DeliveryChannel as AuthCodeType

/**
 * Used as an expression, so it must cover every AuthCodeType; a new constant needs a branch here
 * and in toEntityType.
 */
fun AuthCodeType.toModelType() = when (this) {
    AuthCodeType.Firebase -> ModelAuthCodeType.Firebase
    AuthCodeType.Sms -> ModelAuthCodeType.Sms
    AuthCodeType.VoiceCall -> ModelAuthCodeType.VoiceCall
    AuthCodeType.DroppedCall -> ModelAuthCodeType.DroppedCall
    AuthCodeType.WhatsApp -> ModelAuthCodeType.WhatsApp
    AuthCodeType.Telegram -> ModelAuthCodeType.Telegram
}

fun AuthCodeTypeDto.toModelStatus() = AuthCodeTypeResult(
    isDefault,
    isVisible,
    type?.toModelType(),
    name
)

/**
 * Inverse of toModelType; keep both mappings in step.
 */
fun ModelAuthCodeType.toEntityType() = when (this) {
    ModelAuthCodeType.Firebase -> AuthCodeType.Firebase
    ModelAuthCodeType.Sms -> AuthCodeType.Sms
    ModelAuthCodeType.VoiceCall -> AuthCodeType.VoiceCall
    ModelAuthCodeType.DroppedCall -> AuthCodeType.DroppedCall
    ModelAuthCodeType.WhatsApp -> AuthCodeType.WhatsApp
    ModelAuthCodeType.Telegram -> AuthCodeType.Telegram
}
