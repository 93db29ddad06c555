package com.priravik.analytics.data.models.dto

import qa.c_2

/**
 * sessionId is a nullable String here but a Long in MetaInfoDto, so callers must convert it.
 */
data class InitAnalyticsResponseDto(
    @field:c_2("sessionId") val sessionId: String?
)
