/*
 * Body that Gson serializes for a login request; the emulator flag is an integer, not a Boolean.
 */
package app.login2

import com.google.gson.annotations.SerializedName

data class LoginRequestBody(
    @SerializedName("isEmulator")
    val isEmulator: Int? = null,
    @SerializedName("ssid")
    val ssid: String? = null,
    @SerializedName("payTypes")
    val payTypes: List<String>? = null
)
