/*
 * Socket server address and token, mapped by Gson from the "Server" and "Token" keys.
 */
package app.login2

import com.google.gson.annotations.SerializedName

data class LoginSocketToolkitDto(
    @SerializedName("Server")
    val server: String? = null,
    @SerializedName("Token")
    val token: String? = null
)
