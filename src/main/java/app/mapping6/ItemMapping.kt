/*
 * Copies an AuthCodeError model's type, code and description into its DTO.
 */
package app.mapping6

import auth.model.AuthCodeError
import authcode.AuthCodeErrorDto

fun AuthCodeError.toEntity() = AuthCodeErrorDto(
    type = type,
    code = code,
    description = description
)
