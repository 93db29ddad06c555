/*
 * Turns a Wi-Fi scan into records, marking as connected each result whose BSSID equals the pair's
 * first value. A null pair or null list gives null, and a missing BSSID is stored as "".
 */
package com.priravik.analytics.data.entity.data

import android.net.wifi.ScanResult

import radio.wifiChannelWidth

import kotlin.Pair

data class GeoWiFiData(
    val bssid: String,
    val level: Int,
    val frequency: Int,
    val channelWidth: Int?,
    val isConnected: Int
) {
    companion object {
        /**
         * A null first matches only a result whose BSSID is also null, since Kotlin's == treats
         * two nulls as equal.
         */
        fun fromScanResult(data: Pair<String?, List<ScanResult>?>?): List<GeoWiFiData>? {
            return data?.second?.map { info ->
                GeoWiFiData(
                    bssid = info.BSSID ?: "",
                    level = info.level,
                    frequency = info.frequency,
                    channelWidth = info.wifiChannelWidth,
                    isConnected = if (data.first == info.BSSID) 1 else 0,
                )
            }
        }
    }
}
