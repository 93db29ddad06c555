/*
 * Maps an auth-code response DTO to its model, stamping it with the current wall-clock time in
 * milliseconds.
 */
package app.mapping6

import auth.model.AuthCodeResult
import authcode.AuthCodeResponseDto

fun AuthCodeResponseDto.toModel() = AuthCodeResult(
    httpCode,
    success,
    message,
    type?.toModelType(),
    length,
    authKey,
    resultCode,
    nextTryInSeconds,
    suggestToCallForOrdering,
    System.currentTimeMillis(),
    resendEnabled,
)
