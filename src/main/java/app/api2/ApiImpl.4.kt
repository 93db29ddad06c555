package app.api2

import android.content.Context
import app.api3.ApiEndpoint
import app.hostmanager.HostsManager
import app.logging3.logSevereError
import auth.AuthStore
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.TariffCategory
import config.BuildConfiguration
import http.Request2
import http.Transport
import json.JsonHelper
import language.LanguageHandler

class ApiImpl(
    private val context: Context,
    private val networkClient: Transport,
    private val preferences: BuildConfiguration,
    private val urlProvider: HostsManager,
    private val settings: AuthStore,
    private val analytics: LanguageHandler
) : PriravikApi {

    override suspend fun getTariffs(): List<TariffCategory>? {
        val url = urlProvider.getActualHost(ApiEndpoint.Tariffs.action)
        val req = Request2(Request2.Method.Get, url, properties = ApiEndpoint.Tariffs.properties)
        // Exceptions from execute are not caught here and reach the caller; only reading and
        // parsing the body fall back to null.
        val response = networkClient.execute(req)
        // Malformed JSON is logged and mapped to null
        return runCatching {
            // The outer runCatching also maps to null a failure while reading the body, but only
            // parse failures inside are logged.
            val body = response.body
            runCatching {
                // The anonymous TypeToken keeps the List element type at runtime. Gson returns
                // null for an empty body instead of throwing.
                JsonHelper.gson.fromJson<List<TariffCategory>>(body, object : TypeToken<List<TariffCategory>>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun addWaitTime(tripId: Long): SuccessMessageResponse? {
        val params = LinkedHashMap<String, String?>()
        params["id"] = tripId.toString()
        val url = urlProvider.getActualHost(ApiEndpoint.AddWaitTime.action)
        val req = Request2(Request2.Method.Get, url, queryParams = params,
            properties = ApiEndpoint.AddWaitTime.properties)
        val response = networkClient.execute(req)
        return runCatching {
            val body = response.body
            runCatching {
                JsonHelper.gson.fromJson<SuccessMessageResponse>(body, object : TypeToken<SuccessMessageResponse>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun deleteTrip(tripId: Long): SuccessMessageResponse? {
        val params = LinkedHashMap<String, String?>()
        params["id"] = tripId.toString()
        val url = urlProvider.getActualHost(ApiEndpoint.HistoryDelete.action)
        val req = Request2(Request2.Method.Get, url, queryParams = params,
            properties = ApiEndpoint.HistoryDelete.properties)
        val response = networkClient.execute(req)
        return runCatching {
            val body = response.body
            runCatching {
                JsonHelper.gson.fromJson<SuccessMessageResponse>(body, object : TypeToken<SuccessMessageResponse>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun notify(tripId: Long, type: String) {
        // LinkedHashMap keeps insertion order, so orderId is sent before type.
        val params = LinkedHashMap<String, String?>()
        params["orderId"] = tripId.toString()
        params["type"] = type
        val url = urlProvider.getActualHost(ApiEndpoint.Notify.action)
        val req = Request2(Request2.Method.Get, url, queryParams = params,
            properties = ApiEndpoint.Notify.properties)
        // The response is ignored and only transport exceptions reach the caller.
        networkClient.execute(req)
    }

    override suspend fun leaveJointTrip(id: Long?): SuccessMessageResponse? {
        // A null id returns null without sending any request.
        if (id == null) return null
        // The id is put into the path template of the action, not sent as a query parameter.
        val url = urlProvider.getActualHost(String.format(ApiEndpoint.LeaveJointTrip.action, id.toString()))
        val req = Request2(Request2.Method.Post, url, properties = ApiEndpoint.LeaveJointTrip.properties)
        val response = networkClient.execute(req)
        return runCatching {
            val body = response.body
            runCatching {
                JsonHelper.gson.fromJson<SuccessMessageResponse>(body, object : TypeToken<SuccessMessageResponse>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }
}
