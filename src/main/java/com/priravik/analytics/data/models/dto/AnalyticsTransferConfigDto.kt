/*
 * Serializable analytics transfer settings with nested timeout and batch sections; callers must
 * handle null in every field except the batch accumulation time.
 */
package com.priravik.analytics.data.models.dto

import kotlinx.serialization.Serializable

@Serializable
data class AnalyticsTransferConfigDto(
    val host: String?,
    val timeout: Timeout?,
    val jsonSchemeVersion: Int?,
    val batch: Batch?,
    val requiredEvents: List<String>?,
    val eventsForWhichLocationNeeded: List<String>?,
    val eventsForNextSession: List<String>?
) {
    @Serializable
    data class Timeout(
        val connect: Long?,
        val read: Long?,
        val write: Long?
    )

    /**
     * Unlike its siblings, accumulationTime is non-nullable with no default, so a batch without it
     * fails to decode.
     */
    @Serializable
    data class Batch(
        val sizeLimit: Int?,
        val accumulationTime: Int
    )
}
