/*
 * Converts geo data, Wi-Fi lists and mobile cell lists to and from JSON with Gson, and maps an
 * event status to and from its integer value. Each JSON method builds a fresh Gson and turns any
 * thrown error into null, so malformed input yields null rather than an exception.
 */
package analytics.db

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.analytics.data.entity.AnalyticsEvent
import com.priravik.analytics.data.entity.data.GeoMobileCellData
import com.priravik.analytics.data.entity.data.GeoWiFiData

class GeoJsonConverter {

    fun geoDataToJson(value: AnalyticsEvent.GeoData?): String? {
        val gson = Gson()
        return runCatching { gson.toJson(value) }.getOrNull()
    }

    fun geoDataFromJson(value: String?): AnalyticsEvent.GeoData? {
        // Null, empty or whitespace-only text returns null without calling Gson.
        if (value.isNullOrBlank()) return null
        val gson = Gson()
        return runCatching {
            val type = object : TypeToken<AnalyticsEvent.GeoData>() {}.type
            gson.fromJson<AnalyticsEvent.GeoData>(value, type)
        }.getOrNull()
    }

    fun wiFiDataToJson(value: List<GeoWiFiData>?): String? {
        val gson = Gson()
        return runCatching { gson.toJson(value) }.getOrNull()
    }

    fun wiFiListFromJson(value: String?): List<GeoWiFiData>? {
        if (value.isNullOrBlank()) return null
        val gson = Gson()
        return runCatching {
            // The anonymous TypeToken subclass keeps the list's element type at runtime, so Gson
            // builds GeoWiFiData items.
            val type = object : TypeToken<List<GeoWiFiData>>() {}.type
            gson.fromJson<List<GeoWiFiData>>(value, type)
        }.getOrNull()
    }

    fun mobileCellsToJson(value: List<GeoMobileCellData>?): String? {
        val gson = Gson()
        return runCatching { gson.toJson(value) }.getOrNull()
    }

    fun mobileCellListFromJson(value: String?): List<GeoMobileCellData>? {
        if (value.isNullOrBlank()) return null
        val gson = Gson()
        return runCatching {
            val type = object : TypeToken<List<GeoMobileCellData>>() {}.type
            gson.fromJson<List<GeoMobileCellData>>(value, type)
        }.getOrNull()
    }

    fun toStatus(value: Int?): AnalyticsEvent.Status = AnalyticsEvent.Status.fromValue(value)

    /**
     * A null status maps to null; the reverse direction leaves null handling to fromValue.
     */
    fun toStatusValue(value: AnalyticsEvent.Status?): Int? = value?.value
}
