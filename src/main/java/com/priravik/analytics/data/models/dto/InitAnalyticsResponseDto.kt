/*
 * Reply carrying a nullable String session id under key sessionId.
 */
package com.priravik.analytics.data.models.dto

import com.google.gson.annotations.SerializedName

data class InitAnalyticsResponseDto(
    @field:SerializedName("sessionId") val sessionId: String?
)
