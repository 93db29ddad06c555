package authcode

import qa.c_2

/**
 * Every field defaults to null; httpCode alone carries no c_2 name.
 */
data class ConfirmAuthCodeResponseDto(
    @field:c_2("Message")
    val message: String? = null,

    @field:c_2("Success")
    val success: Boolean? = null,

    @field:c_2("resetTimer")
    val resetTimer: Boolean? = null,

    val httpCode: Int? = null
)
