/*
 * Holds one analytics event as a Gson-serializable record whose fields map to snake_case JSON
 * keys. Every field is nullable and defaults to null, so any subset can be built. Location arrives
 * as a nested GeoDataDto plus lists of Wi-Fi and mobile-cell DTOs.
 */
package com.priravik.analytics.data.models.dto

import com.google.gson.annotations.SerializedName

data class EventDto(
    @SerializedName("id_login")
    val idLogin: Int? = null,
    @SerializedName("id_base")
    val idBase: Int? = null,
    @SerializedName("locale")
    val locale: String? = null,
    @SerializedName("event_offset")
    val eventOffset: Int? = null,
    @SerializedName("event_name")
    val eventName: String? = null,
    @SerializedName("event_params")
    val eventParams: String? = null,
    @SerializedName("geo_data")
    val geoData: GeoDataDto? = null,
    @SerializedName("geo_wifi")
    val geoWiFi: List<GeoWiFiDto>? = null,
    @SerializedName("geo_mobile_cell")
    val geoMobileCell: List<GeoMobileCellDto>? = null,
    @SerializedName("screen_name")
    val screenName: String? = null,
)
