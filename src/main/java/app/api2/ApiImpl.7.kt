package app.api2

import android.content.Context
import app.api3.ApiEndpoint
import app.hostmanager.HostsManager
import app.location.RouteAddressDto
import app.logging3.logSevereError
import ac.LanguageHandler
import ib.BuildConfiguration
import http.Request2 as Request
import http.Transport
import json.JsonHelper
import on.AuthStore
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.JointTripInfo
import com.priravik.priravik.struct.MessageResponse
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffsByRouteBody
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.toRouteAddress

// Requests for a trip's details, joint trip info, sending a trip receipt, tariffs by route and favorites.
// Each response body is parsed with Gson; parse errors are logged and yield null.
class ApiImpl(
    private val context: Context,
    private val networkClient: Transport,
    private val preferences: BuildConfiguration,
    private val urlProvider: HostsManager,
    private val settings: AuthStore,
    private val analytics: LanguageHandler
) : PriravikApi {
    override suspend fun getTripDetails(tripId: Long): TrackOrder? {
        // linkedMapOf keeps parameters in insertion order.
        val params = linkedMapOf(
            "id" to tripId.toString()
        )
        val url = urlProvider.getActualHost(
            ApiEndpoint.TrackOrder.getActionUrl()
        )

        val request = Request(
            method = Request.Method.Get,
            url = url,
            queryParams = params,
            properties = ApiEndpoint.TrackOrder.properties
        )

        val response = networkClient.execute(request)
        // Only parse errors are logged. If reading the body throws, the outer runCatching returns
        // null without logging. Errors from execute are not caught here and reach the caller.
        return kotlin.runCatching {
            val json = response.body
            kotlin.runCatching {
                JsonHelper.gson.fromJson<TrackOrder>(json, object : TypeToken<TrackOrder>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun getJointTripInfo(id: Long?): JointTripInfo? {
        // A null id returns null before any request is made.
        if (id == null) return null
        // The id goes into the URL path through the format pattern, not into a query parameter.
        val url = urlProvider.getActualHost(
            ApiEndpoint.GetJointTripInfo.getActionUrl().format(id.toString())
        )
        val request = Request(
            method = Request.Method.Get,
            url = url,
            properties = ApiEndpoint.GetJointTripInfo.properties
        )

        val response = networkClient.execute(request)
        return kotlin.runCatching {
            val json = response.body
            kotlin.runCatching {
                JsonHelper.gson.fromJson<JointTripInfo>(json, object : TypeToken<JointTripInfo>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun sendReceipt(tripId: Long, email: String): MessageResponse? {
        val params = mapOf(
            "id" to tripId.toString(),
            "email" to email
        )
        val url = urlProvider.getActualHost(ApiEndpoint.SendReceipt.getActionUrl())
        val request = Request(
            method = Request.Method.Get,
            url = url,
            queryParams = params,
            properties = ApiEndpoint.SendReceipt.properties
        )
        val response = networkClient.execute(request)
        return kotlin.runCatching {
            val json = response.body
            kotlin.runCatching {
                JsonHelper.gson.fromJson<MessageResponse>(json, object : TypeToken<MessageResponse>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun getTariffsByRoute(
        from: RouteAddressDto?,
        to: RouteAddressDto?,
        categoryCode: String?,
        date: String?
    ): List<Tariff> {
        val url = urlProvider.getActualHost(ApiEndpoint.TariffsByRoute.getActionUrl())
        val body = TariffsByRouteBody(
            origin = from?.toRouteAddress(),
            destination = to?.toRouteAddress(),
            categoryCode = categoryCode,
            date = date
        )
        // This POST sends no endpoint properties, unlike the GET calls.
        val request = Request(
            method = Request.Method.Post,
            url = url,
            body = body
        )

        val response = networkClient.execute(request)
        return kotlin.runCatching {
            val json = response.body
            kotlin.runCatching {
                // The TypeToken keeps the List element type, which erasure would otherwise lose,
                // so Gson builds Tariff objects and not maps.
                JsonHelper.gson.fromJson<List<Tariff>>(json, object : TypeToken<List<Tariff>>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull() ?: listOf()
    }

    override suspend fun getFavorites(favoriteId: Int?): List<Template>? {
        val params = LinkedHashMap<String, String>()
        // Without a favoriteId the query map stays empty and no id parameter is sent.
        favoriteId?.let {
            params["id"] = it.toString()
        }

        val url = urlProvider.getActualHost(ApiEndpoint.Favorites.getActionUrl())
        val request = Request(
            method = Request.Method.Get,
            url = url,
            queryParams = params,
            properties = ApiEndpoint.Favorites.properties
        )

        val response = networkClient.execute(request)
        return kotlin.runCatching {
            val json = response.body
            kotlin.runCatching {
                JsonHelper.gson.fromJson<List<Template>>(json, object : TypeToken<List<Template>>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }
}
