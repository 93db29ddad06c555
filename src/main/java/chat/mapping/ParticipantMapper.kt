package chat.mapping

import app.model2.PushTokenDto
import push.PushToken

/**
 * Преобразуем [PushTokenDto] в бизнес-модель [PushToken].
 */
fun PushTokenDto.toParticipant(): PushToken {
    // Null fields become empty strings or false, so null is lost.
    return PushToken(token ?: "", source ?: "", isNew ?: false)
}

/**
 * Преобразуем [PushToken] бизнес-модель в [PushTokenDto].
 */
fun PushToken.toUserDto(): PushTokenDto {
    return PushTokenDto(token, source, isNew)
}
