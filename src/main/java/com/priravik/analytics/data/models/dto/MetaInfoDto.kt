/*
 * Identifies the session and user in requests; here the session id is a Long under session_id.
 */
package com.priravik.analytics.data.models.dto

import com.google.gson.annotations.SerializedName

data class MetaInfoDto(
    @field:SerializedName("session_id") val sessionId: Long?,
    @field:SerializedName("user_id") val userId: String?,
    @field:SerializedName("user_pseudo_id") val pseudoId: String?,
)
