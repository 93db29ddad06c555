package com.priravik.analytics.data.models.dto

import com.priravik.analytics.data.entity.data.GeoWiFiData
import qa.c_2

data class GeoWiFiDto(
    @field:c_2("mac") val bssid: String,
    @field:c_2("rssi") val level: Int,
    @field:c_2("frequency") val frequency: Int,
    @field:c_2("channel_width") val channelWidth: Int,
    @field:c_2("connection") val isConnected: Int
) {
    companion object {
        /**
         * Only channelWidth has a fallback: null becomes 0. Every other field is copied unchanged.
         */
        fun fromGeoWiFiDto(value: GeoWiFiData) = GeoWiFiDto(
            bssid = value.bssid,
            level = value.level,
            frequency = value.frequency,
            channelWidth = value.channelWidth ?: 0,
            isConnected = value.isConnected
        )
    }
}
