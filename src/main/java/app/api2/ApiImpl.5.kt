package app.api2

import android.content.Context
import auth.AuthStore
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.ExtrasHolder
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.SuccessMessageResponse
import config.BuildConfiguration
import dto.KeyValueDto
import app.api3.ApiEndpoint
import app.hostmanager.HostsManager
import http.Request2
import http.Transport
import json.JsonHelper
import language.LanguageHandler
import logging.logSevereError

/**
 * Each call resolves the host for the endpoint path, executes the request, and parses the body as
 * SuccessMessageResponse. A parse failure gives null.
 */
class ApiImpl(
    private val context: Context,
    private val networkClient: Transport,
    private val preferences: BuildConfiguration,
    private val urlProvider: HostsManager,
    private val settings: AuthStore,
    private val analytics: LanguageHandler,
) : PriravikApi {

    override suspend fun confirmDriver(tripId: Long): SuccessMessageResponse? {
        val uri = ApiEndpoint.ClientGoOut
        val req = Request2(
            method = Request2.Method.Get,
            url = urlProvider.getActualHost(uri.action),
            queryParams = mutableMapOf(
                "id" to tripId.toString()
            ),
            properties = ApiEndpoint.ClientGoOut.properties
        )
        // Transport errors are not caught here; only parsing failures yield null
        val response = networkClient.execute(req)
        // The outer runCatching turns a failure while reading the body into null without logging.
        // Only a failure inside the inner block, the Gson parse, is logged.
        return runCatching {
            val body = response.body
            runCatching {
                JsonHelper.gson.fromJson<SuccessMessageResponse?>(
                    body,
                    object : TypeToken<SuccessMessageResponse?>() {}.type
                )
            }.onFailure { JsonHelper.logSevereError(it) }
                .getOrNull()
        }.getOrNull()
    }

    override suspend fun saveOrder(tripId: Long, order: ExtrasHolder): SuccessMessageResponse? {
        val pathSegment = preferences.getPathSegment()
        // The arguments must follow the placeholder order in the action template: path segment
        // first, then trip id.
        val path = String.format(
            ApiEndpoint.OrderSet.action,
            pathSegment,
            tripId
        )
        // Null extras are sent as an empty value instead of a null body.
        val body = order.extras.orEmpty()
        val properties = ApiEndpoint.OrderSet.properties
        val request = Request2(
            method = Request2.Method.Post,
            url = urlProvider.getActualHost(path),
            body = body,
            properties = properties,
        )
        val response = networkClient.execute(request)
        return runCatching {
            val responseBody = response.body
            runCatching {
                JsonHelper.gson.fromJson<SuccessMessageResponse?>(
                    responseBody,
                    object : TypeToken<SuccessMessageResponse?>() {}.type
                )
            }.onFailure { JsonHelper.logSevereError(it) }
                .getOrNull()
        }.getOrNull()
    }

    override suspend fun setServices(
        tripId: Long,
        services: List<Option>?
    ): SuccessMessageResponse? {
        val pathSegment = preferences.getPathSegment()
        val options = mutableListOf<KeyValueDto>()
        // Options with a null or blank value are dropped. A null services list is still sent, as
        // an empty "options" array.
        services
            .orEmpty()
            .filterNot { it.value.isNullOrBlank() }
            .forEach {
                options += KeyValueDto(it.id.toString(), it.value)
            }
        val path = String.format(
            ApiEndpoint.SetServices.action,
            pathSegment,
            tripId
        )
        val request = Request2(
            method = Request2.Method.Post,
            url = urlProvider.getActualHost(path),
            body = mapOf(
                "options" to options
            ),
            properties = ApiEndpoint.SetServices.properties,
        )
        val response = networkClient.execute(request)
        return runCatching {
            val body = response.body
            runCatching {
                JsonHelper.gson.fromJson<SuccessMessageResponse?>(
                    body,
                    object : TypeToken<SuccessMessageResponse?>() {}.type
                )
            }.onFailure { JsonHelper.logSevereError(it) }
                .getOrNull()
        }.getOrNull()
    }

    override suspend fun enterJointTrip(
        id: Long?,
        reservedSeats: Int?
    ): SuccessMessageResponse? {
        // A missing id or seat count returns null before any request is sent. Callers get the same
        // null as for an unparseable response, so they cannot tell the two apart.
        if (id == null || reservedSeats == null) {
            return null
        }
        val body = mapOf(
            "ReservedSeats" to reservedSeats
        )
        // This template takes only the id. No path segment is inserted, unlike the order
        // endpoints.
        val path = String.format(ApiEndpoint.EnterJointTrip.action, id.toString())
        val req = Request2(
            method = Request2.Method.Post,
            url = urlProvider.getActualHost(path),
            body = body,
            properties = ApiEndpoint.EnterJointTrip.properties
        )
        val response = networkClient.execute(req)
        return runCatching {
            val responseBody = response.body
            runCatching {
                JsonHelper.gson.fromJson<SuccessMessageResponse?>(
                    responseBody,
                    object : TypeToken<SuccessMessageResponse?>() {}.type
                )
            }.onFailure { JsonHelper.logSevereError(it) }
                .getOrNull()
        }.getOrNull()
    }

}
