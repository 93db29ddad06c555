package com.priravik.analytics.data.models

import com.priravik.analytics.data.models.dto.BatchDto

/**
 * One assembled batch: what is sent, the ids of the events in it and the ids of the ready events
 * left out of it.
 */
data class BatchInfo(
    val batchDto: BatchDto? = null,
    val includedEvents: List<Long>? = null,
    val excludedEvents: List<Long>? = null,
)
