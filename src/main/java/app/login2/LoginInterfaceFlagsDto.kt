/*
 * Gson-mapped login interface flag; the logo type stays null when absent.
 */
package app.login2

import com.google.gson.annotations.SerializedName

data class LoginInterfaceFlagsDto(
    @SerializedName("LogoType")
    val logoType: String? = null
)
