/*
 * Converts auth-code delivery types between the DTO and model enums in both directions, each
 * constant to its same-named counterpart, and builds the model type result from its DTO.
 */
package app.mapping6

import auth.model.AuthCodeTypeResult
import auth.model.AuthCodeTypeResult.AuthCodeType as ModelAuthCodeType
import authcode.AuthCodeTypeDto
import authcode.AuthCodeTypeDto.DeliveryChannel

/**
 * Used as an expression, so it must cover every DeliveryChannel; a new constant needs a branch here
 * and in toEntityType.
 */
fun DeliveryChannel.toModelType() = when (this) {
    DeliveryChannel.Firebase -> ModelAuthCodeType.Firebase
    DeliveryChannel.Sms -> ModelAuthCodeType.Sms
    DeliveryChannel.VoiceCall -> ModelAuthCodeType.VoiceCall
    DeliveryChannel.DroppedCall -> ModelAuthCodeType.DroppedCall
    DeliveryChannel.WhatsApp -> ModelAuthCodeType.WhatsApp
    DeliveryChannel.Telegram -> ModelAuthCodeType.Telegram
}

/**
 * A null DTO type stays null through the safe call and never reaches toModelType; the other fields
 * pass through unchanged.
 */
fun AuthCodeTypeDto.toModelStatus() = AuthCodeTypeResult(
    isDefault,
    isVisible,
    type?.toModelType(),
    name
)

/**
 * Inverse of toModelType, so a round trip through both functions returns the starting constant.
 */
fun ModelAuthCodeType.toEntityType() = when (this) {
    ModelAuthCodeType.Firebase -> DeliveryChannel.Firebase
    ModelAuthCodeType.Sms -> DeliveryChannel.Sms
    ModelAuthCodeType.VoiceCall -> DeliveryChannel.VoiceCall
    ModelAuthCodeType.DroppedCall -> DeliveryChannel.DroppedCall
    ModelAuthCodeType.WhatsApp -> DeliveryChannel.WhatsApp
    ModelAuthCodeType.Telegram -> DeliveryChannel.Telegram
}
