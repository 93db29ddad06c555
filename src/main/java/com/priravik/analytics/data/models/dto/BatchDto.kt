package com.priravik.analytics.data.models.dto

import json.JsonField

/**
 * Both fields default to null, so BatchDto() builds with neither set.
 */
data class BatchDto(
    @JsonField("meta")
    val meta: MetaInfoDto? = null,
    @JsonField("events")
    val events: List<EventDto>? = null
)
