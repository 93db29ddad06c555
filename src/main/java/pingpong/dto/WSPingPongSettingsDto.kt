/*
 * Gson maps the JSON keys interval and timeout here; absent keys leave null.
 */
package pingpong.dto

import com.google.gson.annotations.SerializedName

data class WSPingPongSettingsDto(
    @field:SerializedName("interval")
    val interval: Int?,

    @field:SerializedName("timeout")
    val timeout: Int?
)
