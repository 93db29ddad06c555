/*
 * Provides the user profile service over HTTP. Each method resolves an endpoint path to a URL
 * through the hosts manager, builds a Request2 with that endpoint's properties, runs it through
 * the transport and decodes the body with Gson. The transport and hosts manager are fetched from
 * their Dagger Lazy wrappers only on first use. Decoding errors are logged and turned into a null
 * result.
 */
package account.store

import app.account2.UserProfileService
import app.api3.ApiEndpoint
import app.hostmanager.HostsManager
import app.calsavo.CalsavoAccountDto
import app.calsavo.CalsavoTopUpMethodsListDto
import app.logging3.logSevereError
import com.google.gson.reflect.TypeToken
import http.Request2
import http.Transport
import json.JsonHelper
import dagger.Lazy

class CalsavoRemoteRepositoryImpl(
    apiClientLazy: Lazy<Transport>,
    hostManagerLazy: Lazy<HostsManager>
) : UserProfileService {

    /**
     * The lazy delegate defers Lazy.get until the first request, so building this repository does
     * not create the transport.
     */
    private val apiClient: Transport by lazy(apiClientLazy::get)
    private val hostManager: HostsManager by lazy(hostManagerLazy::get)


    override suspend fun updateProfile(name: String, surname: String): CalsavoAccountDto? {
        val obj = mapOf("FirstName" to name, "LastName" to surname)

        // The name pair is sent as the request body of a POST to the create-account endpoint.
        val request = Request2(
            method = Request2.Method.Post,
            url = hostManager.getActualHost(ApiEndpoint.API_CALSAVO_CREATE_ACCOUNT.path).orEmpty(),
            body = obj,
            properties = ApiEndpoint.API_CALSAVO_CREATE_ACCOUNT.properties
        )
        // This call sits outside runCatching, so transport exceptions reach the caller instead of
        // becoming null.
        val response = apiClient.execute(request)

        // The outer runCatching covers only reading the body. The inner one logs Gson failures
        // before yielding null.
        return runCatching {
            val data = response.body
            // Parse failures are logged and mapped to null
            runCatching {
                JsonHelper.gson.fromJson<CalsavoAccountDto?>(data, object :
                    TypeToken<CalsavoAccountDto?>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }


    override suspend fun fetchAccount(refresh: Boolean): CalsavoAccountDto? {
        // fetchAccount(true) uses the refresh endpoint with POST. fetchAccount(false) uses the
        // plain account endpoint with GET.
        val url = hostManager.getActualHost(
            if (refresh) ApiEndpoint.API_CALSAVO_REFRESH_GET_ACCOUNT.path else ApiEndpoint.API_CALSAVO_GET_ACCOUNT.path
        ).orEmpty()
        val method = if (refresh) Request2.Method.Post else Request2.Method.Get
        val properties = if (refresh) {
            ApiEndpoint.API_CALSAVO_REFRESH_GET_ACCOUNT.properties
        } else {
            ApiEndpoint.API_CALSAVO_GET_ACCOUNT.properties
        }
        val request = Request2(
            method = method,
            url = url,
            properties = properties
        )
        val response = apiClient.execute(request)

        return runCatching {
            val data = response.body
            runCatching {
                JsonHelper.gson.fromJson<CalsavoAccountDto?>(data, object : TypeToken<CalsavoAccountDto?>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }


    override suspend fun fetchAccountInfo(): CalsavoTopUpMethodsListDto? {
        val url = hostManager.getActualHost(ApiEndpoint.API_CALSAVO_GET_TOPUP_METHODS.path).orEmpty()
        // This is a GET to the top-up methods endpoint, and its body is decoded as
        // CalsavoTopUpMethodsListDto.
        val request = Request2(
            method = Request2.Method.Get,
            url = url,
            properties = ApiEndpoint.API_CALSAVO_GET_TOPUP_METHODS.properties
        )
        val response = apiClient.execute(request)

        return runCatching {
            val data = response.body
            runCatching {
                JsonHelper.gson.fromJson<CalsavoTopUpMethodsListDto?>(data, object :
                    TypeToken<CalsavoTopUpMethodsListDto?>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }
}
