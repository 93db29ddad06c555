/*
 * Pairs optional meta info with an optional event list as one Gson-mapped batch.
 */
package com.priravik.analytics.data.models.dto

import com.google.gson.annotations.SerializedName

data class BatchDto(
    @SerializedName("meta")
    val meta: MetaInfoDto? = null,
    @SerializedName("events")
    val events: List<EventDto>? = null
)
