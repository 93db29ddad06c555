package account.store

import app.account2.UserProfileService
import app.api3.ApiEndpoint
import app.hostmanager.HostsManager
import app.calsavo.AccountDto
import app.calsavo.TopUpMethodsListDto
import app.logging3.logSevereError
import com.google.gson.reflect.TypeToken
import http.Request2
import http.Transport
import json.JsonHelper
import rt.Provider

/**
 * Every call returns null when the body can't be read or parsed.
 */
class CalsavoRemoteRepositoryImpl(
    apiClientLazy: Provider<Transport>,
    hostManagerLazy: Provider<HostsManager>
) : UserProfileService {

    /**
     * Resolved on first use, so constructing this class never obtains the transport or host
     * manager.
     */
    private val apiClient: Transport by lazy(apiClientLazy::get)
    private val hostManager: HostsManager by lazy(hostManagerLazy::get)


    override suspend fun createAccount(name: String, surname: String): AccountDto? {
        val obj = mapOf("FirstName" to name, "LastName" to surname)

        val request = Request2(
            method = Request2.Method.Post,
            url = hostManager.getActualHost(ApiEndpoint.API_CALSAVO_CREATE_ACCOUNT.path),
            obj = obj,
            properties = ApiEndpoint.API_CALSAVO_CREATE_ACCOUNT.properties
        )
        // This call is not wrapped, so exceptions from perform reach the caller instead of
        // becoming null.
        val response = apiClient.perform(request)

        // Two layers: a failure reading the response body maps to null without logging, while a
        // parse failure is logged before mapping to null.
        return runCatching {
            val data = response.getData()
            // Parse failures are logged and mapped to null
            runCatching {
                JsonHelper.gson.fromJson<AccountDto?>(data, object :
                    TypeToken<AccountDto?>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }


    override suspend fun getAccount(refresh: Boolean): AccountDto? {
        val url = hostManager.getActualHost(
            if (refresh) ApiEndpoint.API_CALSAVO_REFRESH_GET_ACCOUNT.path else ApiEndpoint.API_CALSAVO_GET_ACCOUNT.path
        )
        // A refresh is a POST to the refresh endpoint, otherwise a plain GET, and each uses its
        // own endpoint properties.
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
        val response = apiClient.perform(request)

        return runCatching {
            val data = response.getData()
            runCatching {
                JsonHelper.gson.fromJson<AccountDto?>(data, object : TypeToken<AccountDto?>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }


    override suspend fun getTopUpMethods(): TopUpMethodsListDto? {
        val url = hostManager.getActualHost(ApiEndpoint.API_CALSAVO_GET_TOPUP_METHODS.path)
        val request = Request2(
            method = Request2.Method.Get,
            url = url,
            properties = ApiEndpoint.API_CALSAVO_GET_TOPUP_METHODS.properties
        )
        val response = apiClient.perform(request)

        return runCatching {
            val data = response.getData()
            runCatching {
                JsonHelper.gson.fromJson<TopUpMethodsListDto?>(data, object :
                    TypeToken<TopUpMethodsListDto?>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }
}
