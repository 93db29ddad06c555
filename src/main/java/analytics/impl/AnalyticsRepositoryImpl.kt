/*
 * Records the deep links seen in a session and sends install-referrer data to a backend endpoint.
 * Deep links are added to an in-memory session list, and the first initial link after install is
 * also saved to preferences. The referrer call sends a GET request with the data as query
 * parameters. Its success is saved under the flag that isEnabled reads.
 */
package analytics.impl

import app.api3.ApiEndpoint
import app.hostmanager.HostsManager
import cache.MemoryCache
import app.preferences.PreferenceStorage
import app.referrer.InstallReferrerTracker
import http.Request2
import http.Transport

internal class AnalyticsRepositoryImpl(
    apiClientLazy: dagger.Lazy<Transport>,
    hostManagerLazy: dagger.Lazy<HostsManager>,
    preferencesStoreLazy: dagger.Lazy<PreferenceStorage>,
    memoryStoreLazy: dagger.Lazy<MemoryCache>
) : InstallReferrerTracker {

    /**
     * Each injected dependency is unwrapped only on first use, so building this class does not
     * create them.
     */
    private val apiClient by lazy { apiClientLazy.get() }

    private val preferenceStorage by lazy { preferencesStoreLazy.get() }

    private val patternMemoryStore by lazy { memoryStoreLazy.get() }

    private val hostManager by lazy { hostManagerLazy.get() }

    override fun isEnabled(): Boolean {
        return preferenceStorage.getBoolean("install_referrer", false)
    }

    override fun onDeeplink(intent: String, isInitialAppDeeplink: Boolean) {
        // A missing entry starts a new list, and each call appends, keeping duplicates in arrival
        // order.
        val currentList = patternMemoryStore.get("SessionDeepLinks") as List<String>? ?: emptyList<String>()
        val newList = currentList.toMutableList()
        newList.add(intent)
        patternMemoryStore.put("SessionDeepLinks", newList)
        if (isInitialAppDeeplink) {
            patternMemoryStore.put("DeepLinkInitial", intent)
            val existingLink = preferenceStorage.getString("install_app_deeplink", "")
            // first_open counts as true when unset, and an existing stored link is never
            // overwritten, so only the earliest initial deep link is kept.
            if (preferenceStorage.getBoolean("first_open", true) && existingLink.isEmpty()) {
                preferenceStorage.putString("install_app_deeplink", intent)
            }
        }
    }

    override suspend fun trackInstallReferrer(
        installReferrer: String,
        installBeginTimestamp: Long,
        referrerClickTimestamp: Long,
        referrerResponseCode: Int,
        imei: String?,
        advertId: String?,
        appsFlyerUserId: String?
    ): Boolean {
        val params = mutableMapOf(
            "installReferrer" to installReferrer,
            "installBeginTimestamp" to installBeginTimestamp.toString(),
            "referrerClickTimestamp" to referrerClickTimestamp.toString(),
            "installReferrerResponse" to referrerResponseCode.toString()
        )
        // Optional identifiers become query parameters only when non-null, and null ones are left
        // out.
        advertId?.let {
            params["advertId"] = it
        }
        appsFlyerUserId?.let {
            params["appsFlyerId"] = it
        }
        imei?.let {
            params["imei"] = it
        }
        val request = Request2(
            method = Request2.Method.Get,
            url = hostManager.getActualHost(ApiEndpoint.SendInstallReferrer.action).orEmpty(),
            queryParams = params
        )
        val response = apiClient.execute(request)
        val isSuccess = response.isSuccessful
        // After a successful send isEnabled returns true, and a failed send resets it to false.
        preferenceStorage.putBoolean("install_referrer", isSuccess)
        return isSuccess
    }
}
