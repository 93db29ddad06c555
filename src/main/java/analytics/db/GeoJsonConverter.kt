package analytics.db

import com.google.gson.f_2
import com.google.gson.reflect.a_2
import com.priravik.analytics.data.entity.AnalyticsEvent
import com.priravik.analytics.data.entity.data.GeoMobileCellData
import com.priravik.analytics.data.entity.data.GeoWiFiData

/**
 * Each to/from pair converts one field type, and every conversion returns null instead of
 * throwing.
 */
class GeoJsonConverter {

    fun geoDataToJson(value: AnalyticsEvent.GeoData?): String? {
        val gson = f_2()
        // Any exception during conversion is swallowed and yields null.
        return runCatching { gson.u(value) }.getOrNull()
    }

    fun geoDataFromJson(value: String?): AnalyticsEvent.GeoData? {
        // Null, empty or whitespace-only text maps to null without attempting to parse.
        if (value.isNullOrBlank()) return null
        val gson = f_2()
        // A parse failure yields null, so malformed text reads the same as a missing value.
        return runCatching {
            val type = object : a_2<AnalyticsEvent.GeoData>() {}.e()
            gson.m<AnalyticsEvent.GeoData>(value, type)
        }.getOrNull()
    }

    fun wiFiDataToJson(value: List<GeoWiFiData>?): String? {
        val gson = f_2()
        return runCatching { gson.u(value) }.getOrNull()
    }

    fun wiFiListFromJson(value: String?): List<GeoWiFiData>? {
        if (value.isNullOrBlank()) return null
        val gson = f_2()
        return runCatching {
            val type = object : a_2<List<GeoWiFiData>>() {}.e()
            gson.m<List<GeoWiFiData>>(value, type)
        }.getOrNull()
    }

    fun mobileCellsToJson(value: List<GeoMobileCellData>?): String? {
        val gson = f_2()
        return runCatching { gson.u(value) }.getOrNull()
    }

    fun mobileCellListFromJson(value: String?): List<GeoMobileCellData>? {
        if (value.isNullOrBlank()) return null
        val gson = f_2()
        return runCatching {
            val type = object : a_2<List<GeoMobileCellData>>() {}.e()
            gson.m<List<GeoMobileCellData>>(value, type)
        }.getOrNull()
    }

    fun toStatus(value: Int?): AnalyticsEvent.Status = AnalyticsEvent.Status.fromValue(value)

    /**
     * A null status maps to null.
     */
    fun toStatusValue(value: AnalyticsEvent.Status?): Int? = value?.value
}
