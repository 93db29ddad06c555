package authcode

import qa.c_2

/**
 * Only httpCode carries no c_2 name; success and suggestToCallForOrdering default to false, and
 * length defaults to 0.
 */
data class AuthCodeResponseDto(
    val httpCode: Int? = null,

    @field:c_2("Success")
    val success: Boolean? = false,

    @field:c_2("Message")
    val message: String? = null,

    @field:c_2("Type")
    val type: AuthCodeTypeDto.DeliveryChannel? = null,

    @field:c_2("Length")
    val length: Int? = 0,

    @field:c_2("AuthKey")
    val authKey: String? = null,

    @field:c_2("ResultCode")
    val resultCode: String? = null,

    @field:c_2("NextTryInSeconds")
    val nextTryInSeconds: Int? = null,

    @field:c_2("SuggestToCallForOrdering")
    val suggestToCallForOrdering: Boolean? = false
)
