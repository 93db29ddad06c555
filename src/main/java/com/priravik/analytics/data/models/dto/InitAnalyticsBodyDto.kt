/*
 * Request body pairing optional meta and app_start sections, each a nested Gson-serialised object.
 */
package com.priravik.analytics.data.models.dto

import com.google.gson.annotations.SerializedName

data class InitAnalyticsBodyDto(
    @field:SerializedName("meta") val meta: MetaInfoDto?,
    @field:SerializedName("app_start") val appStartInfo: AppStartInfoDto?,
)
