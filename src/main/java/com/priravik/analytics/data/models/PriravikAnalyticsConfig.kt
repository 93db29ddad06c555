/*
 * Groups app name, udid, start info, transfer settings and crypto payload data into one immutable
 * value.
 */
package com.priravik.analytics.data.models

data class PriravikAnalyticsConfig(
    val appName: String,
    val udid: String,
    val appStartInfo: AppStartInfo,
    val analyticsTransferConfig: AnalyticsTransferConfig,
    val cryptoPayloadData: CryptoPayloadData
)
