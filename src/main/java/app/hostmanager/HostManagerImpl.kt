/*
 * Finds a working API base URL by collecting candidate hosts from several sources, pinging them in
 * order, and caching the first one that answers with a usable client service URL. getActualHost
 * calls resolveHost under a mutex. resolveHost returns the cached lastCheckedHost, or builds an
 * ordered list through getHosts and pings each entry through handleHosts, pingHost and ping. A
 * successful ping caches the returned URL in memory and in preferences and hands the analytics URL
 * to analyticsHostManager. A 3xx answer raises PingRedirectException, which passes through every
 * layer to the caller. City options from setOptions are sent with pings and reset after any 2xx
 * answer.
 */
package app.hostmanager

import android.content.Context
import android.webkit.URLUtil
import app.api3.ApiEndpoint
import buildconfig.BuildConfiguration
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.core.network.hostmanager.PingRedirectException
import app.country.CountryDetector
import debugconfig.DebugOption
import debugconfig.EventLogger
import device.DeviceManager
import dagger.Lazy
import http.Request2
import http.Transport
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URL
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import json.JsonHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import language.LanguageHandler
import location.LocationCenter
import app.logging3.logFine
import app.logging3.logSevereError
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import app.preferences.PreferenceStorage

class HostManagerImpl(
    private val apiClient: Lazy<Transport>,
    private val analyticsHostManager: Lazy<HostSource>,
    private val debugManager: Lazy<EventLogger>,
    private val deviceManager: Lazy<DeviceManager>,
    private val rcHostsReceiver: Lazy<HostsReceiver>,
    private val preferencesStore: Lazy<PreferenceStorage>,
    private val currentCityProvider: Lazy<CityLocation>,
    private val buildConfiguration: Lazy<BuildConfiguration>,
    private val locationCenter: Lazy<LocationCenter>,
    private val languageHandler: Lazy<LanguageHandler>,
    private val context: Context
) : HostsManager {

    /**
     * Cached base URL; null or blank means the next resolveHost must rebuild and ping. Marked
     * volatile because clearCache and isHostReachable write it outside the mutex.
     */
    @Volatile private var lastCheckedHost: String? = null
    /**
     * City data read by pingHost for the ping query; overwritten with a default HostsOptions()
     * after each 2xx ping.
     */
    @Volatile private var cityHostData: HostsOptions? = null
    /**
     * Serialises resolveHost so concurrent callers don't ping in parallel; a caller that waited
     * finds the host already cached by the first one.
     */
    private val mutex = Mutex()

    override fun isEnabled() = !lastCheckedHost.isNullOrBlank()

    /**
     * Forgets only the in-memory and analytics hosts; the saved "last_checked_host" preference
     * stays, so getHosts still tries that host first next time.
     */
    override suspend fun clearCache() {
        lastCheckedHost = null
        analyticsHostManager.get().setHost("")
    }

    override fun setOptions(data: HostsOptions?) {
        cityHostData = data
    }

    override suspend fun isHostAvailable(host: String): Boolean {
        val normalizedHost = normalizeUrl(host)
            .takeIf { it.toHttpUrlOrNull() != null }
            ?.plus("Services/Public.svc/")

        return !normalizedHost.isNullOrBlank() &&
            getActualHost() == normalizedHost
    }

    /**
     * Sends no request: it only checks that the input normalises to a parseable URL, then caches
     * and saves it as the resolved host. The return value reports only that check.
     */
    override suspend fun isHostReachable(host: String): Boolean {
        val correctedUrl = normalizeUrl(host).takeIf { it.toHttpUrlOrNull() != null }
        if (correctedUrl != null) {
            lastCheckedHost = correctedUrl
            preferencesStore.get().putString(
                "last_checked_host",
                correctedUrl
            )
        }
        return correctedUrl != null
    }

    /**
     * Keeps only entries URLUtil accepts as URLs, then clears the cache so the next resolve
     * rebuilds the list including the new set.
     */
    override suspend fun updateHosts(hosts: Set<String>) {
        preferencesStore.get().putStringSet(
            "hosts",
            hosts.filter(URLUtil::isValidUrl)
                .toSet()
        )
        clearCache()
    }

    /**
     * Builds the ordered, duplicate-free candidate list; the order is the order in which
     * handleHosts pings them.
     */
    override suspend fun getHosts(): List<String> =
        withContext(Dispatchers.Default) {
            val result = mutableListOf<String>().apply {
                fun addHost(host: String?) {
                    if (host.isNullOrEmpty() || host in this) return
                    add(host)
                }

                fun addHosts(hosts: Iterable<String?>?) =
                    hosts?.forEach(::addHost)

                // The last working host comes first; an empty saved value is skipped by addHost.
                addHost(preferencesStore.get().getString("last_checked_host", ""))
                runCatching {
                    // When no host was saved, a forced remote refresh runs before the read. Any
                    // exception from either call is swallowed, so the list is still built from the
                    // remaining sources.
                    if (isEmpty()) rcHostsReceiver.get().updateHosts(force = true)
                    rcHostsReceiver.get().getHosts(
                        mcc = deviceManager.get().getMcc(),
                        cityId = currentCityProvider.get().getCityId(),
                        locale = languageHandler.get().currentLanguage.code
                    )
                }.onSuccess(::addHosts)


                addHosts(
                    preferencesStore.get()
                        .getStringSet("hosts", emptySet())
                )

                // Country-detected hosts take the place of the defaults only when the detector
                // found some; an empty result falls back to defaultHosts.
                if (buildConfiguration.get().isCountryDetectorEnabled) {
                    val countryDetectorHosts = getHostsFromCountryDetector()

                    this@withContext.logFine("Hosts from CountryDetector: $countryDetectorHosts")
                    if (countryDetectorHosts.isNotEmpty()) {
                        addHosts(countryDetectorHosts)
                    } else {
                        addHosts(buildConfiguration.get().defaultHosts)
                    }
                } else {
                    addHosts(buildConfiguration.get().defaultHosts)
                }
            }

            result
        }

    /**
     * Returns the resolved base plus "Services/Public.svc/" plus the given path, or "" when no
     * host resolves. Cancellation and redirect exceptions are rethrown; every other failure
     * becomes "".
     */
    override suspend fun getActualHost(host: String): String? =
        withContext(Dispatchers.Default) {
            runCatching {
                resolveHost().let { if (it.isBlank()) "" else it + "Services/Public.svc/" + host }
            }.onFailure { throwable ->
                when (throwable) {
                    is CancellationException, is PingRedirectException -> throw throwable
                    else -> Unit
                }
            }.getOrDefault("")
        }

    private suspend fun resolveHost() =
        withContext(Dispatchers.Default) {
            mutex.withLock {
                // Fast path that skips locking work when a host is already cached.
                lastCheckedHost.takeUnless { it.isNullOrBlank() }?.let { return@withContext it }

                val hosts = getHosts().toMutableList()

                // A dev server URL is taken only while the dev-server debug option is on.
                val customHost =
                    if (debugManager.get().readOption(DebugOption.IsDevServerEnabledOption) == true) {
                        debugManager.get().readOption(DebugOption.DevServerUrlOption)
                    } else {
                        null
                    }
                // With dev pinging on, the custom URL becomes the sole candidate and must pass a
                // ping. Otherwise it is cached and returned unpinged and unnormalised.
                if (!customHost.isNullOrBlank()) {
                    if (debugManager.get().readOption(DebugOption.IsPingForDevHostsEnabledOption) == true) {
                        hosts.clear()
                        hosts.add(customHost)
                    } else {
                        lastCheckedHost = customHost
                        return@withContext customHost
                    }
                }

                // When no candidate works, the saved, cached and analytics hosts are all cleared
                // and "" is returned, so the next call starts over.
                val host = hosts.handleHosts()
                host
                    ?: run {
                        preferencesStore.get().putString("last_checked_host", "")
                        lastCheckedHost = null
                        analyticsHostManager.get().setHost("")
                        ""
                    }
            }
        }

    private suspend fun getHostsFromCountryDetector(): List<String> {
        // Waits at most 5000 ms for a location. On timeout, the location is null.
        val location = withTimeoutOrNull(TimeUnit.SECONDS.toMillis(5)) {
            locationCenter.get().awaitLocation()
        }
        val latitude = location?.latitude
        val longitude = location?.longitude

        // A missing or non-numeric MCC is passed to the detector as 0.
        val mcc = deviceManager.get().getMcc()?.toIntOrNull() ?: 0
        val detectedCountry = CountryDetector
            .getCountry(latitude, longitude, mcc, context)

        // No country means no hosts, so getHosts falls back to the defaults.
        if (detectedCountry.isBlank()) return emptyList()

        return runCatching {
            // Reads the bundled map from country to host list and normalises each entry. Malformed
            // JSON or a missing country gives an empty list; read errors are logged and also give
            // an empty list.
            context.assets.open("hosts.json").use { inputStream ->
                BufferedReader(InputStreamReader(inputStream)).use { reader ->
                    val json = reader.readText()
                    val type = object : TypeToken<Map<String, List<String>>>() {}.type
                    runCatching { Gson().fromJson<Map<String, List<String>>>(json, type) }
                        .getOrNull()
                        ?.get(detectedCountry)
                        ?.map { normalizeUrl(it) }
                        ?: emptyList()
                }
            }
        }.onFailure {
            logSevereError(it)
        }.getOrDefault(
            emptyList()
        )
    }

    // Pings the hosts one by one and stops at the first one that returns a valid client cabinet URL.
    private suspend fun MutableList<String>.handleHosts(): String? =
        withContext(Dispatchers.Default) {
            for (candidate in this@handleHosts) {
                // Each candidate gets the service path appended before the ping.
                val pingResult = pingHost(candidate + "Services/Public.svc/")
                // The URL that gets cached is the client cabinet URL from the ping response, not
                // the candidate that was pinged.
                val host = pingResult?.clientCabinet.orEmpty()
                // An empty or unparseable answer moves on to the next candidate. A
                // PingRedirectException from pingHost is not caught here, so it ends the loop.
                if (host.toHttpUrlOrNull() == null) continue

                lastCheckedHost = host

                val analyticsTransfer = pingResult?.analyticsTransfer.orEmpty()
                analyticsHostManager.get().setHost(analyticsTransfer)

                // A blank analytics URL is still accepted, but it is reported as an analytics
                // event; a failure to log it is only recorded.
                if (analyticsTransfer.isBlank()) {
                    runCatching {
                        FirebaseAnalytics.getInstance(context)
                            .logEvent("analyticsTransferEmptyHost", null)
                    }.onFailure { this@withContext.logSevereError(it) }
                }

                // Saving the host puts it first in the next getHosts list.
                preferencesStore.get().putString("last_checked_host", host)
                return@withContext host
            }
            null
        }

    private suspend fun pingHost(host: String): ResolvedHosts? =
        withContext(Dispatchers.Default) {
            runCatching {
                val options = cityHostData
                // Values from setOptions take precedence; when they are absent, the current city
                // and datacenter come from the city provider.
                val oldCityId = options?.currentCityId ?: currentCityProvider.get().getCityId()
                val oldCityDatacenterGuid =
                    options?.currentCityDatacenterGuid ?: currentCityProvider.get().getDatacenterGuid()
                val newCityId = options?.targetCityId
                val newCityDatacenterGuid = options?.targetCityDatacenterGuid

                val pingResponse =
                    ping(host, oldCityId, oldCityDatacenterGuid, newCityId, newCityDatacenterGuid)
                // A missing status code counts as 0 and so falls into the null branch.
                val httpCode = pingResponse.httpCode ?: 0

                when (httpCode) {
                    in 200..299 -> {
                        // After a success the options go back to defaults, so the target city
                        // values from setOptions are not reused on later pings.
                        setOptions(HostsOptions())
                        buildResolvedHosts(pingResponse)
                    }

                    in 300..399 -> throw PingRedirectException(
                        httpCode,
                        pingResponse.redirectUrl
                    )

                    else -> null
                }
            }.onFailure { throwable ->
                when (throwable) {
                    is PingRedirectException -> throw throwable
                    else -> Unit
                }
            }.getOrNull()
        }

    /**
     * Builds the ping query. Negative city IDs and blank GUIDs are left out, while mcc is always
     * sent, as an empty string if unknown. For example, old city 12, new city -1 and no GUIDs give
     * only currentCityId=12 and mcc.
     */
    private suspend fun ping(
        server: String,
        oldCityId: Int?,
        oldCityDatacenterGuid: String?,
        newCityId: Int?,
        newCityDatacenterGuid: String?
    ) = withContext(Dispatchers.Default) {
        val params = mutableMapOf<String, String>()
        if (oldCityId != null && oldCityId >= 0) {
            params["currentCityId"] = oldCityId.toString()
        }
        if (!oldCityDatacenterGuid.isNullOrBlank()) {
            params["currentDatacenterGuid"] = oldCityDatacenterGuid
        }
        if (newCityId != null && newCityId >= 0) {
            params["targetCityId"] = newCityId.toString()
        }
        if (!newCityDatacenterGuid.isNullOrBlank()) {
            params["targetDatacenterGuid"] = newCityDatacenterGuid
        }
        params["mcc"] = deviceManager.get().getMcc().orEmpty()

        val request = Request2(
            method = Request2.Method.Get,
            url = server + ApiEndpoint.Ping.action,
            queryParams = params
        )
        val response = apiClient.get().execute(request)

        // An unreadable body is logged and gives null URLs, yet the real status code is kept, so a
        // 2xx answer with a bad body yields an empty client cabinet URL that handleHosts skips.
        val pingData: PingResponse? = runCatching {
            JsonHelper.gson.fromJson<PingResponse>(
                response.body,
                object : TypeToken<PingResponse>() {}.type
            )
        }.getOrElse {
            JsonHelper.logSevereError(it)
            null
        }
        // The Location header is carried along so a 3xx answer can be reported with its target.
        PingResponse(
            clientServiceUrl = pingData?.clientServiceUrl,
            analyticsTransferUrl = pingData?.analyticsTransferUrl,
            httpCode = response.code,
            redirectUrl = response.getHeader("Location")
        )
    }

    /**
     * With the debug option on, the URLs are kept as returned; otherwise each "http:" is turned
     * into "https:".
     */
    private fun buildResolvedHosts(response: PingResponse?) = if (
        debugManager
            .get()
            .readOption(DebugOption.DebugManagerAvailableOption) == true
    ) ResolvedHosts(
        response?.clientServiceUrl.orEmpty(),
        response?.analyticsTransferUrl.orEmpty()
    ) else ResolvedHosts(
        response?.clientServiceUrl.orEmpty().replace("http:", "https:"),
        response?.analyticsTransferUrl.orEmpty().replace("http:", "https:")
    )

    private fun normalizeUrl(httpUrl: String?): String {
        if (httpUrl.isNullOrBlank()) return ""
        var hostUrl = httpUrl
            .replace("\\", "")
            .replace("\"", "")

        if (!hostUrl.endsWith("/")) hostUrl += "/"
        hostUrl =
            if (!URLUtil.isNetworkUrl(hostUrl)) {
                if (debugManager
                        .get()
                        .readOption(DebugOption.DebugManagerAvailableOption) == true
                ) {
                    "http://$hostUrl"
                } else {
                    "https://$hostUrl"
                }
            } else {
                if (debugManager
                        .get()
                        .readOption(DebugOption.DebugManagerAvailableOption) == true
                ) {
                    hostUrl
                } else {
                    hostUrl.replace("http:", "https:")
                }
            }

        // URL throws for unknown protocols and malformed input, and either case empties the
        // result.
        runCatching {
            val host = URL(hostUrl).toURI().host
            if (host.isNullOrBlank()) hostUrl = ""
        }.onFailure {
            logSevereError(it)
            hostUrl = ""
        }

        return hostUrl
    }

    /**
     * Holds the raw ping URLs and normalises them again on each access. It is an inner class so
     * the getters can use normalizeUrl and its debug-option check.
     */
    inner class ResolvedHosts(
        private val rawClientCabinet: String,
        private val rawAnalyticsTransfer: String
    ) {
        val clientCabinet get() = normalizeUrl(rawClientCabinet)
        val analyticsTransfer get() = normalizeUrl(rawAnalyticsTransfer)
    }
}
