package com.priravik.analytics.data.models.dto

import qa.c_2

/**
 * Both parts are nullable, so a body may carry only one of them, or neither.
 */
data class InitAnalyticsBodyDto(
    @field:c_2("meta") val meta: MetaInfoDto?,
    @field:c_2("app_start") val appStartInfo: AppStartInfoDto?,
)
