package pingpong.dto

import serialization.JsonName

/**
 * Both fields are nullable, so a missing JSON key yields null.
 */
data class WSPingPongSettingsDto(
    @field:JsonName("interval")
    val interval: Int?,

    @field:JsonName("timeout")
    val timeout: Int?
)
