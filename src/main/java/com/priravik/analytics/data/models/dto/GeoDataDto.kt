/*
 * Converts an AnalyticsEvent.GeoData location reading into a Gson-serializable DTO whose fields
 * map to snake_case keys such as c_timestamp and mls_accuracy. Unlike EventDto, every property
 * here is non-null. That makes fromGeoData the place where each missing input is replaced by a
 * default before the object is built.
 */
package com.priravik.analytics.data.models.dto

import com.priravik.analytics.data.entity.AnalyticsEvent
import com.google.gson.annotations.SerializedName

data class GeoDataDto(
    @SerializedName("lat")
    val lat: Double,
    @SerializedName("lon")
    val lon: Double,
    @SerializedName("radius")
    val radius: Float,
    @SerializedName("speed")
    val speed: Float,
    @SerializedName("mls")
    val mls: Double,
    @SerializedName("mls_accuracy")
    val mlsAccuracy: Float,
    @SerializedName("bearing")
    val bearing: Float,
    @SerializedName("bearing_accuracy")
    val bearingAccuracy: Float,
    @SerializedName("speed_accuracy")
    val speedAccuracy: Float,
    @SerializedName("c_timestamp")
    val timestamp: String,
    @SerializedName("provider")
    val provider: String,
) {
    companion object {
        /**
         * Returns a fully populated DTO even when every GeoData field is null.
         */
        fun fromGeoData(value: AnalyticsEvent.GeoData): GeoDataDto {
            val geoData = value

            val lat = geoData.lat?.toDouble() ?: 0.0
            val lon = geoData.lon?.toDouble() ?: 0.0
            val radius = geoData.radius?.toFloat() ?: 0.0f
            val speed = geoData.speed?.toFloat() ?: 0.0f
            val mls = geoData.mls?.toDouble() ?: 0.0
            val mlsAccuracy = geoData.mlsAccuracy?.toFloat() ?: 0.0f
            val bearing = geoData.bearing?.toFloat() ?: 0.0f
            val bearingAccuracy = geoData.bearingAccuracy?.toFloat() ?: 0.0f
            val speedAccuracy = geoData.speedAccuracy?.toFloat() ?: 0.0f
            // Non-positive or missing timestamps fall back to a placeholder value
            val timestamp = geoData.timestamp?.takeIf { it > 0 }?.toString() ?: "00000"
            // A missing provider is sent as an empty string rather than omitted.
            val provider = geoData.provider ?: ""

            return GeoDataDto(
                lat = lat,
                lon = lon,
                radius = radius,
                speed = speed,
                mls = mls,
                mlsAccuracy = mlsAccuracy,
                bearing = bearing,
                bearingAccuracy = bearingAccuracy,
                speedAccuracy = speedAccuracy,
                timestamp = timestamp,
                provider = provider,
            )
        }
    }
}
