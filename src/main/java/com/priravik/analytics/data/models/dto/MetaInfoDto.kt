package com.priravik.analytics.data.models.dto

import qa.c_2

/**
 * Every field is nullable, so any of them may be absent.
 */
data class MetaInfoDto(
    @field:c_2("session_id") val sessionId: Long?,
    @field:c_2("user_id") val userId: String?,
    @field:c_2("user_pseudo_id") val pseudoId: String?,
)
