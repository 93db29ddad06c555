/*
 * Copies an auth-code error's type, code and description between the app.user2 class and the
 * auth.model class, in both directions.
 */
package mapping

import app.user2.AuthCodeError as AuthCodeErrorUi
import auth.model.AuthCodeError

fun AuthCodeErrorUi.toDomainModel() = AuthCodeError(
    type = getType(),
    code = getCode(),
    description = getDescription()
)

fun AuthCodeError.toDataModel() = AuthCodeErrorUi(
    type = type,
    code = code,
    description = description
)
