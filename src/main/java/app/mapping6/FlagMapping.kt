/*
 * Maps a confirm-code response to its model, null flags becoming false.
 */
package app.mapping6

import auth.model.ConfirmAuthCodeResult
import authcode.ConfirmAuthCodeResponseDto

fun ConfirmAuthCodeResponseDto.toModelFlags() = ConfirmAuthCodeResult(
    httpCode,
    success?:false,
    resetTimer?:false,
    message
)
