/*
 * Holds one analytics event with optional session, account, locale, geo, Wi-Fi and cell data and a
 * send status. merge folds a second event into this one. GeoData copies an Android Location into
 * plain fields. Status converts between stored integer codes and named states.
 */
package com.priravik.analytics.data.entity

import android.location.Location
import com.priravik.analytics.data.entity.data.GeoMobileCellData
import com.priravik.analytics.data.entity.data.GeoWiFiData

data class AnalyticsEvent(
    var id: Long = 0,
    var timestamp: Long? = null,
    var sessionId: String? = null,
    var pseudoSessionId: String? = null,
    var idLogin: Int? = null,
    var idBase: Int? = null,
    var locale: String? = null,
    var offset: Int? = null,
    var name: String? = null,
    var jsonParams: String? = null,
    var geoData: GeoData? = null,
    var geoWifi: List<GeoWiFiData>? = null,
    var geoMobileCell: List<GeoMobileCellData>? = null,
    var status: Status? = null,
    var screenName: String? = null
) {

    /**
     * Changes this event in place and returns it. id and timestamp are always taken from other,
     * even when other.timestamp is null. Every other field is overwritten only when other's value
     * is non-null, so a null in other keeps the current value. For example, locale "en" merged
     * with a null locale stays "en", while a non-null "de" replaces it.
     */
    fun merge(other: AnalyticsEvent): AnalyticsEvent {
        id = other.id
        timestamp = other.timestamp
        other.sessionId?.let { sessionId = it }
        other.pseudoSessionId?.let { pseudoSessionId = it }
        other.idLogin?.let { idLogin = it.toInt() }
        other.idBase?.let { idBase = it.toInt() }
        other.locale?.let { locale = it }
        other.offset?.let { offset = it.toInt() }
        other.name?.let { name = it }
        other.jsonParams?.let { jsonParams = it }
        other.geoData?.let { geoData = it }
        other.geoWifi?.let { geoWifi = it }
        other.geoMobileCell?.let { geoMobileCell = it }
        other.status?.let { status = it }
        other.screenName?.let { screenName = it }
        return this
    }

    data class GeoData(
        val lat: Double? = null,
        val lon: Double? = null,
        val radius: Float? = null,
        val speed: Float? = null,
        val mls: Double? = null,
        val mlsAccuracy: Float? = null,
        val bearing: Float? = null,
        val bearingAccuracy: Float? = null,
        val speedAccuracy: Float? = null,
        val timestamp: Long? = null,
        val provider: String? = null
    ) {
        companion object {
            /**
             * A null location gives null rather than an empty GeoData. Location accuracy is stored
             * as radius and altitude as mls, with the vertical, bearing and speed accuracies
             * copied next to them.
             */
            fun fromLocation(location: Location?): GeoData? {
                if (location == null) return null

                return GeoData(
                    lat = location.latitude,
                    lon = location.longitude,
                    radius = location.accuracy,
                    speed = location.speed,
                    mls = location.altitude,
                    mlsAccuracy = location.verticalAccuracyMeters,
                    bearing = location.bearing,
                    bearingAccuracy = location.bearingAccuracyDegrees,
                    speedAccuracy = location.speedAccuracyMetersPerSecond,
                    timestamp = location.time,
                    provider = location.provider,
                )
            }
        }
    }

    /**
     * value is the integer code for each state, and fromValue reverses it. Codes 0 to 3 map to the
     * four named states; null or any other code, such as 7, becomes Unknown, whose value is -1.
     */
    sealed class Status(val value : Int) {
        object NoSessionId : Status(0)
        object ReadyForSend : Status(1)
        object Ignored : Status(2)
        object Sended : Status(3)
        object Unknown : Status(-1)

        companion object {
            fun fromValue(value : Int?) : Status {
                return when(value) {
                    0 -> NoSessionId
                    1 -> ReadyForSend
                    2 -> Ignored
                    3 -> Sended
                    else -> Unknown
                }
            }
        }
    }
}
