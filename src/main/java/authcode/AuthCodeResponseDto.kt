package authcode

import com.google.gson.annotations.SerializedName

/**
 * Only httpCode carries no SerializedName; success and suggestToCallForOrdering default to false, and
 * length defaults to 0.
 */
data class AuthCodeResponseDto(
    val httpCode: Int? = null,

    @field:SerializedName("Success")
    val success: Boolean? = false,

    @field:SerializedName("Message")
    val message: String? = null,

    @field:SerializedName("Type")
    val type: AuthCodeTypeDto.DeliveryChannel? = null,

    @field:SerializedName("Length")
    val length: Int? = 0,

    @field:SerializedName("AuthKey")
    val authKey: String? = null,

    @field:SerializedName("ResultCode")
    val resultCode: String? = null,

    @field:SerializedName("NextTryInSeconds")
    val nextTryInSeconds: Int? = null,

    @field:SerializedName("SuggestToCallForOrdering")
    val suggestToCallForOrdering: Boolean? = false,

    @field:SerializedName("ResendEnabled")
    val resendEnabled: Boolean? = null,
)
