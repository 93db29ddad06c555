package authcode

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null; httpCode alone carries no SerializedName.
 */
data class ConfirmAuthCodeResponseDto(
    @field:SerializedName("Message")
    val message: String? = null,

    @field:SerializedName("Success")
    val success: Boolean? = null,

    @field:SerializedName("resetTimer")
    val resetTimer: Boolean? = null,

    val httpCode: Int? = null
)
