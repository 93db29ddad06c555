/*
 * Sends an action as a GET request to the host resolved for it and returns the raw response body.
 */
package webview

import app.hostmanager.HostsManager
import http.Request2
import http.Transport
import repository.WebViewRepository
import dagger.Lazy

internal class WebViewRepositoryImpl(
    hostManagerLazy: Lazy<HostsManager>,
    apiClientLazy: Lazy<Transport>
) : WebViewRepository {

    /**
     * Both dependencies resolve on first use, so construction does not obtain HostsManager or
     * Transport.
     */
    private val hostManager by kotlin.lazy { hostManagerLazy.get() }

    private val apiClient by kotlin.lazy { apiClientLazy.get() }

    override suspend fun sendAction(action: String): String {
        val params = mutableMapOf<String, String>()
        return apiClient.execute(
            Request2(
                method = Request2.Method.Get,
                url = hostManager.getActualHost(action).orEmpty(),
                queryParams = params
            )
        ).body
    }
}
