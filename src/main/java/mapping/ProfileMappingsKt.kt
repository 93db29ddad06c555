/*
 * Builds the app.user2 auth-code result from the domain result by copying all eleven fields by
 * name, with no conversion or defaults.
 */
package mapping

import app.user2.AuthCodeResult as AuthCodeResultUi
import auth.model.AuthCodeResult

fun AuthCodeResult.toDataProfile() = AuthCodeResultUi(
    httpCode = httpCode,
    success = success,
    message = message,
    type = type,
    length = length,
    authKey = authKey,
    resultCode = resultCode,
    nextTryInSeconds = nextTryInSeconds,
    suggestToCallForOrdering = suggestToCallForOrdering,
    receiveTime = receiveTime,
    resendEnabled = resendEnabled,
)
