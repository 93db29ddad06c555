/*
 * Day and night map style URLs, read by Gson from the MapDayStyleUrl and MapNightStyleUrl keys.
 */
package app.login2

import com.google.gson.annotations.SerializedName

data class LoginTileSourceInfoDto(
    @SerializedName("MapDayStyleUrl")
    val dayStyleUrl: String? = null,
    @SerializedName("MapNightStyleUrl")
    val nightStyleUrl: String? = null
)
