/*
 * Exception for a failed profile save that maps each upload file code to its error text.
 */
package com.priravik.domain.usecase.profile.exceptions

import app.profile2.Banner

class SaveProfileException(
    message: String,
    val errors: Map<Banner.Field.UploadFileCode, String>
) : Exception(message)
