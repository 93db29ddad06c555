/*
 * Holds the analytics transfer settings with the scalar fields passed through as they are and the
 * three event-name lists never null. Callers can test whether an event name is in a list without a
 * null check first.
 */
package com.priravik.analytics.data.models

import com.priravik.analytics.data.models.dto.AnalyticsTransferConfigDto

/**
 * Transfer settings of the analytics pipeline, read from the system parameter
 * "analyticsTransferSettings". Missing lists read as empty.
 */
data class AnalyticsTransferConfig(
    val host: String?,
    val timeout: AnalyticsTransferConfigDto.Timeout?,
    val jsonSchemeVersion: Int?,
    val batch: AnalyticsTransferConfigDto.Batch?,
    val requiredEvents: List<String>,
    val eventsForWhichLocationNeeded: List<String>,
    val eventsForNextSession: List<String>,
) {
    companion object {
        /**
         * A DTO with requiredEvents = null gives requiredEvents = emptyList(), so a check of "x"
         * in requiredEvents is false. Host, timeout, jsonSchemeVersion and batch are copied
         * unchanged and stay nullable.
         */
        fun fromDto(dto: AnalyticsTransferConfigDto) = AnalyticsTransferConfig(
            host = dto.host,
            timeout = dto.timeout,
            jsonSchemeVersion = dto.jsonSchemeVersion,
            batch = dto.batch,
            requiredEvents = dto.requiredEvents.orEmpty(),
            eventsForWhichLocationNeeded = dto.eventsForWhichLocationNeeded.orEmpty(),
            eventsForNextSession = dto.eventsForNextSession.orEmpty(),
        )
    }
}
