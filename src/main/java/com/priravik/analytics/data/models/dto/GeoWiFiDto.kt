/*
 * Gson-serialised record of one observed Wi-Fi access point, built from GeoWiFiData by the
 * companion factory; bssid is sent under the key mac and level under rssi.
 */
package com.priravik.analytics.data.models.dto

import com.priravik.analytics.data.entity.data.GeoWiFiData
import com.google.gson.annotations.SerializedName

data class GeoWiFiDto(
    @field:SerializedName("mac") val bssid: String,
    @field:SerializedName("rssi") val level: Int,
    @field:SerializedName("frequency") val frequency: Int,
    @field:SerializedName("channel_width") val channelWidth: Int,
    @field:SerializedName("connection") val isConnected: Int
) {
    companion object {
        /**
         * Only channelWidth is defaulted, to 0 when absent.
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
