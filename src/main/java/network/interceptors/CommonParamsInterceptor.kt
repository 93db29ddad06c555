/*
 * Adds shared query parameters and headers to each outgoing request: build details, device,
 * locale, screen density, last known location and a UTC time-of-day stamp. intercept returns a
 * copy of the request with both maps rebuilt. Each dependency is Lazy, so it is resolved only when
 * a value is built. Query values already on the request win over the common ones, while the three
 * managed headers are first removed and then rewritten.
 */
package network.interceptors

import dagger.Lazy

import android.content.res.Resources
import android.os.Build
import app.http.UserAgentProvider
import buildconfig.BuildConfiguration
import device.DeviceManager
import http.Request2
import interceptor.RequestInterceptor
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import language.LanguageHandler
import location.LocationCenter

internal class CommonParamsInterceptor(
    private val buildConfiguration: Lazy<BuildConfiguration>,
    private val deviceManager: Lazy<DeviceManager>,
    private val locationCenter: Lazy<LocationCenter>,
    private val languageHandler: Lazy<LanguageHandler>
) : RequestInterceptor {

    /**
     * One UTC zone shared by every stamp, so rt does not depend on the device's own zone.
     */
    private val timeZone = TimeZone.getTimeZone("UTC")

    override suspend fun intercept(request: Request2): Request2 {
        return request.copy(
            queryParams = buildParams(request.queryParams),
            headers = buildHeaders(request.headers)
        )
    }

    /**
     * Each branch's upper bound is inclusive, so a density of 1.5 gives hdpi and 2.625 gives
     * xxhdpi, and anything above 4 gives an empty string.
     */
    private fun densityBucket(): String {
        val dp = Resources.getSystem().displayMetrics.density
        return when {
            dp <= 0.75f -> "ldpi"
            dp <= 1f -> "mdpi"
            dp <= 1.5f -> "hdpi"
            dp <= 2f -> "xhdpi"
            dp <= 3f -> "xxhdpi"
            dp <= 4f -> "xxxhdpi"
            else -> ""
        }
    }

    private fun buildHeaders(source: Map<String, String>): Map<String, String> {
        return source.toMutableMap().apply {
            // Removing these first means a caller's own values never survive, even when the
            // matching put below fails.
            remove("User-Agent")
            remove("X-Client-RequestTimeout")
            remove("Url-Scheme")

            // Each put has its own runCatching, so one failing source drops only its own header.
            runCatching { put("User-Agent", UserAgentProvider.userAgent) }

            runCatching { put("X-Client-RequestTimeout", "10") }
            runCatching { put("Url-Scheme", buildConfiguration.get().urlScheme) }
        }
    }

    private fun buildParams(source: Map<String, String>): Map<String, String> {
        return buildMap<String, String> {
            put("platform", buildConfiguration.get().platform)
            put("source", buildConfiguration.get().source)
            put("udid", deviceManager.get().deviceId)
            // The value is manufacturer/model/release with deviceSuffix appended directly after
            // the release, with no separator.
            put(
                "device",
                "${Build.MANUFACTURER}/${Build.MODEL}/${Build.VERSION.RELEASE}${buildConfiguration.get().deviceSuffix}"
            )
            put("version", buildConfiguration.get().version)

            val countryDetails = languageHandler.get().currentLanguage
            // locale is omitted while the language is unknown.
            if (countryDetails.locale.isNotBlank()) {
                put("locale", countryDetails.locale)
            }

            put("density", densityBucket())

            // All three location keys are added only when a last location exists, and accuracy is
            // sent as radius.
            locationCenter.get().lastLocation?.let {
                put("latitude", it.latitude.toString())
                put("longitude", it.longitude.toString())
                put("radius", it.accuracy.toString())
            }

            put("rt", buildTimestamp())
        }.let { commonParams ->
            // Parameters already present in the request take precedence over the common ones.
            buildMap<String, String> {
                putAll(source)
                // The source keys were copied first, so skipping them keeps the request's values;
                // for example, a request that already has locale keeps its own.
                commonParams.forEach {
                    if (!source.containsKey(it.key)) put(it.key, it.value)
                }
            }
        }
    }

    // UTC time of day formatted as HHmmss.SSS
    private fun buildTimestamp(): String {
        val calendar = Calendar.getInstance(timeZone)
        // Packs hours, minutes and seconds into one number, so 14:05:09 gives 140509. With %06d
        // padding, 01:02:03.004 formats as 010203.004.
        val date =
            calendar[Calendar.HOUR_OF_DAY] * 10000 + calendar[Calendar.MINUTE] * 100 + calendar[Calendar.SECOND]
        val millis = calendar[Calendar.MILLISECOND]
        return String.format(Locale.ENGLISH, "%06d.%03d", date, millis)
    }
}
