package authcode

import com.google.gson.annotations.SerializedName

/**
 * All fields are optional.
 */
data class AuthCodeRequestDto(
    @field:SerializedName("locale")
    val locale : String? = null,
    @field:SerializedName("phone")
    val phone : String? = null,
    @field:SerializedName("type")
    val type : String? = null,
    @field:SerializedName("smstoken")
    val smsToken : String? = null,
    @field:SerializedName("isDefault")
    val isDefault : String? = null,
    @field:SerializedName("error")
    var lastError : AuthCodeErrorDto? = null,
    @field:SerializedName("mcc")
    val mcc : String? = null
)
