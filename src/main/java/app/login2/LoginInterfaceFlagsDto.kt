package app.login2

import qa.SerializedName

/**
 * logoType stays null when not supplied, so callers must handle null.
 */
data class LoginInterfaceFlagsDto(
    @SerializedName("LogoType")
    val logoType: String? = null
)
