package authcode

import qa.c_2

/**
 * All fields are optional.
 */
data class AuthCodeRequestDto(
    @field:c_2("locale")
    val locale : String? = null,
    @field:c_2("phone")
    val phone : String? = null,
    @field:c_2("type")
    val type : String? = null,
    @field:c_2("smstoken")
    val smsToken : String? = null,
    @field:c_2("isDefault")
    val isDefault : String? = null,
    @field:c_2("error")
    var lastError : AuthCodeErrorDto? = null,
    @field:c_2("mcc")
    val mcc : String? = null
)
