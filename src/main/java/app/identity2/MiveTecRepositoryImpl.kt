/*
 * Fetches a MiveTecDto with a GET request whose placeOfCheck query parameter carries the given
 * place, then parses the response body with the Gson instance held by JsonHelper. Transport and
 * HostsManager are resolved only on first use, and a parsing failure yields null rather than an
 * exception.
 */
package app.identity2

import app.api3.ApiEndpoint
import app.hostmanager.HostsManager
import app.logging3.logSevereError
import com.google.gson.reflect.TypeToken
import http.Request2
import http.Transport
import identity2.MiveTecDto
import json.JsonHelper
import dagger.Lazy

class MiveTecRepositoryImpl(
    apiClientLazy: Lazy<Transport>,
    hostManagerLazy: Lazy<HostsManager>,
) : MiveTecRepository {

    /**
     * The Dagger provider is asked once, on the first request, and the Kotlin lazy delegate caches
     * the result.
     */
    private val apiClient by lazy { apiClientLazy.get() }

    private val hostManager by lazy { hostManagerLazy.get() }

    override suspend fun getMiveTec(place: String): MiveTecDto? {
        val response = apiClient.execute(
            Request2(
                method = Request2.Method.Get,
                url = hostManager.getActualHost(ApiEndpoint.GetMiveTec.action).orEmpty(),
                queryParams = mapOf("placeOfCheck" to place),
                properties = ApiEndpoint.GetMiveTec.properties,
            )
        )

        // Exceptions from execute are outside this block and reach the caller; only body access
        // and parsing are caught here.
        return runCatching {
            val json = response.body

            JsonHelper.runCatching {
                gson.fromJson<MiveTecDto>(json, object : TypeToken<MiveTecDto>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }
}
