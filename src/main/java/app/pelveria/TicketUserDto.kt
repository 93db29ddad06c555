/*
 * Gson-parsed user, a plain class so equality is by reference; avatarUrl also reads the key
 * avatarUri.
 */
package app.pelveria

import com.google.gson.annotations.SerializedName

class TicketUserDto(
    @SerializedName("name") val name: String? = null,
    @SerializedName(value = "avatarUrl", alternate = ["avatarUri"]) val avatarUrl: String? = null
)
