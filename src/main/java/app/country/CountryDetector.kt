/*
 * Guesses the device's country code from several sources, checked against a country list read from
 * the bundled country_data.json. getCountry first reverse-geocodes the coordinates and accepts
 * that code only if one of the countries whose bounding boxes contain the point has the same code.
 * Otherwise it gathers candidates from Firebase Remote Config, the default time zone and the
 * mobile country code, in that order, and returns the first value that an earlier source already
 * named; system-language matches can confirm a candidate but never add one. Each helper gives an
 * empty string or list on failure, so that source simply drops out, and "" means no two sources
 * agreed.
 */
package app.country

import android.content.Context
import android.content.res.Resources
import android.location.Address
import android.location.Geocoder
import android.os.Build
import androidx.annotation.RequiresApi
import app.country2.CountryData
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.TimeZone
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import logging.AppLogger

object CountryDetector {
    private const val TAG = "CountryDetector"

    /**
     * Runs on the IO dispatcher because reading the asset and the pre-33 Geocoder call block. The
     * country list is loaded once and passed to every lookup; if loading fails, the list is empty,
     * so only remote config can add a candidate and the result is "".
     */
    suspend fun getCountry(lat: Double?, lon: Double?, mcc: Int, context: Context): String = withContext(Dispatchers.IO) {
        AppLogger.tag(TAG).log("Trying to guess country: lat=$lat, lon=$lon, mcc=$mcc")
        val countryData = loadCountryData(context)

        if (lat != null && lon != null) {
            val fromGeocoder = fromGeocoder(lat, lon, context)
            AppLogger.tag(TAG).log("fromGeocoder=$fromGeocoder")
            val fromBoundingBox = filterByBoundingBox(lat, lon, countryData)
            AppLogger.tag(TAG).log("fromBoundingBox=$fromBoundingBox")
            // The geocoder alone is not enough: for a point near the France–Spain border, geocoder
            // "FR" with boxes giving [FR, ES] returns "FR", while a blank geocoder result falls
            // through to the voting below.
            if (fromGeocoder.isNotBlank() && fromGeocoder in fromBoundingBox) {
                AppLogger.tag(TAG).log("confirmed: $fromGeocoder")
                return@withContext fromGeocoder
            }
        }

        // A candidate is confirmed once a later source agrees with an earlier one
        val candidates = mutableSetOf<String>()

        // Remote config gets at most 5 seconds, and a timeout counts as "". Being the first
        // candidate, it is never returned on its own, only when a later source names the same
        // code.
        val remoteConfig = withTimeoutOrNull(5000) { fromRemoteConfig() } ?: ""
        AppLogger.tag(TAG).log("fromRemoteConfig=$remoteConfig")
        if (remoteConfig.isNotBlank()) {
            candidates.add(remoteConfig)
        }

        val fromTimeZone = fromTimeZone(countryData)
        AppLogger.tag(TAG).log("fromTimeZone=$fromTimeZone")
        AppLogger.tag(TAG).log("to confirm: $candidates")
        if (fromTimeZone.isNotBlank()) {
            // For example, remote config "DE" followed by a time zone that maps to "DE" returns
            // "DE" here.
            if (fromTimeZone in candidates) {
                AppLogger.tag(TAG).log("confirmed: $fromTimeZone")
                return@withContext fromTimeZone
            } else {
                candidates.add(fromTimeZone)
            }
        }

        val fromMcc = fromMcc(mcc, countryData)
        AppLogger.tag(TAG).log("fromMcc=$fromMcc")
        AppLogger.tag(TAG).log("to confirm: $candidates")
        if (fromMcc.isNotBlank()) {
            if (fromMcc in candidates) {
                AppLogger.tag(TAG).log("confirmed: $fromMcc")
                return@withContext fromMcc
            } else {
                candidates.add(fromMcc)
            }
        }

        val fromLocale = fromLocale(countryData)
        AppLogger.tag(TAG).log("fromLocale=$fromLocale")
        AppLogger.tag(TAG).log("to confirm: $candidates")
        // One language can map to many countries; the first of them already in candidates wins.
        for (locale in fromLocale) {
            if (locale in candidates) {
                AppLogger.tag(TAG).log("confirmed: $locale")
                return@withContext locale
            }
        }

        AppLogger.tag(TAG).log("Couldn't detect county!")
        return@withContext ""
    }

    private fun filterByBoundingBox(lat: Double, lon: Double, countryData: List<CountryData>): List<String> =
        countryData
            .filter { countryDataEntry ->
                if (countryDataEntry.boundingBox.isEmpty()) return@filter false
                return@filter countryDataEntry.boundingBox.any { boundingBox ->
                    if (boundingBox.size < 4) return@any false
                    // Each box is read as minLon, minLat, maxLon, maxLat with inclusive bounds;
                    // boxes with fewer than four values are skipped and extra values are ignored.
                    val (minLon, minLat, maxLon, maxLat) = boundingBox.take(4)
                    return@any lon >= minLon && lon <= maxLon && lat >= minLat && lat <= maxLat
                }
            }
            .map(CountryData::countryCode)
            .map(String::uppercase)

    private suspend fun fromGeocoder(lat: Double, lon: Double, context: Context): String {
        try {
            if (!Geocoder.isPresent()) return ""
            val geocoder = Geocoder(context)
            // Below API 33 the blocking, deprecated lookup is used; from 33 the listener form is
            // awaited for at most 5 seconds.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                fromGeocoderSync(lat, lon, geocoder)
            } else {
                withTimeoutOrNull(5000) { fromGeocoderAwait(lat, lon, geocoder) } ?: ""
            }
        } catch (t: Throwable) {
            // Cancellation is rethrown so the caller's cancellation still propagates; every other
            // error becomes "".
            if (t is CancellationException) throw t
            return ""
        }
    }

    @RequiresApi(33)
    private suspend fun fromGeocoderAwait(lat: Double, lon: Double, geocoder: Geocoder): String = suspendCancellableCoroutine { cont ->
        geocoder.getFromLocation(lat, lon, 1, object : Geocoder.GeocodeListener {
            // Each callback resumes once, with "" on error; only the first address is read.
            override fun onError(errorMessage: String?) = cont.resume("")
            override fun onGeocode(addresses: MutableList<Address>) = cont.resume(addresses.firstOrNull()?.countryCode ?: "")
        })
    }

    @Suppress("DEPRECATION")
    private fun fromGeocoderSync(lat: Double, lon: Double, geocoder: Geocoder): String =
        geocoder.getFromLocation(lat, lon, 1)?.firstOrNull()?.countryCode?.uppercase() ?: ""

    private fun fromLocale(countryData: List<CountryData>): List<String> {
        // Takes the language of the first system locale, lowercases it and keeps entries whose
        // language field contains it.
        val locale = Resources.getSystem().configuration.locales.get(0).language
        return countryData
            .filter { it.language.contains(locale.lowercase()) }
            .map(CountryData::countryCode)
            .map(String::uppercase)
    }

    private fun fromMcc(mcc: Int, countryData: List<CountryData>): String =
        countryData.find { it.mcc == mcc }?.countryCode?.uppercase() ?: ""

    private suspend fun fromRemoteConfig(): String = suspendCancellableCoroutine { cont ->
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // A fetch is made only if none has ever been made; otherwise the already-activated value
        // is read without refreshing. If fetchAndActivate reports false, the result is "".
        if (remoteConfig.info.lastFetchStatus == FirebaseRemoteConfig.LAST_FETCH_STATUS_NO_FETCH_YET) {
            remoteConfig.fetchAndActivate()
                .addOnSuccessListener { if (it) cont.resume(remoteConfig.getString("detectCountry")) else cont.resume("") }
                .addOnFailureListener { cont.resume("") }
                .addOnCanceledListener { cont.resume("") }
        } else {
            cont.resume(remoteConfig.getString("detectCountry"))
        }
    }

    private fun fromTimeZone(countryData: List<CountryData>): String {
        val timeZone = getTimeZoneId()
        // Returns the first entry whose time-zone field contains the default zone ID.
        return countryData.find { timeZone in it.timeZone }?.countryCode?.uppercase() ?: ""
    }

    private fun getTimeZoneId(): String {
        return TimeZone.getDefault().id
    }

    /**
     * Reads and parses the whole asset on each call; any error, or JSON that parses to null, gives
     * an empty list.
     */
    private fun loadCountryData(context: Context): List<CountryData> = try {
        Gson().fromJson<List<CountryData>>(context.assets.open("country_data.json").bufferedReader().use { it.readText() }, object : TypeToken<List<CountryData>>() {}.type) ?: emptyList()
    } catch (t: Throwable) {
        emptyList()
    }
}
