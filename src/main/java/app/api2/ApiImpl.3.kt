package app.api2

import android.content.Context
import auth.AuthStore
import com.priravik.priravik.struct.JointTripRoutePoint
import com.priravik.priravik.struct.JointTripsCountResponse
import com.priravik.priravik.struct.MakeOrderResponse
import com.priravik.priravik.struct.ParamsMap
import com.priravik.priravik.struct.PushTokenInfo
import com.priravik.priravik.struct.SearchJointTripsBody
import com.priravik.priravik.struct.SearchJointTripsResponse
import config.BuildConfiguration
import app.api3.ApiEndpoint.GetJointTrips
import app.api3.ApiEndpoint.GetJointTripsCount
import app.api3.ApiEndpoint.OfferFromComment
import app.api3.ApiEndpoint.Order
import app.api3.ApiEndpoint.SendPushToken
import app.hostmanager.HostsManager
import http.Request2
import http.Request2.NetworkMethod
import http.Transport
import json.JsonHelper
import language.LanguageHandler
import logging.logSevereError
import app.model2.PushMessageDto

class ApiImpl(
    private val context: Context,
    private val networkClient: Transport,
    private val preferences: BuildConfiguration,
    private val hostsManager: HostsManager,
    private val authStorage: AuthStore,
    private val analytics: LanguageHandler
) : PriravikApi {

    override suspend fun makeOrder(order: ParamsMap): MakeOrderResponse? {
        // The action is a format string; the path parameter is filled in before the host is
        // resolved.
        val url = hostsManager.getActualHost(String.format(Order.action, preferences.pathParameter()))
        // Null extras become an empty map, so the request always carries a data map.
        val data = order.extras ?: emptyMap()
        val request = Request2(
            networkMethod = NetworkMethod.Post,
            baseUrl = url,
            data = data,
            properties = Order.properties
        )
        // This call sits outside runCatching, so a transport failure is thrown to the caller
        // rather than turned into null.
        val response = networkClient.execute(request)
        // Parse failures are logged and yield null.
        return runCatching {
            // Reading the body runs in the outer block, so a failure here yields null without
            // being logged; only parse failures reach logSevereError.
            val body = response.body
            runCatching {
                JsonHelper.gson.fromJson<MakeOrderResponse>(body, OrderTypeToken().type)
            }.onFailure {
                JsonHelper.logSevereError(it)
            }.getOrNull()
        }.getOrNull()
    }

    override suspend fun sendToken(
        token: String?,
        advertId: String?,
        appsFlyerUserId: String?,
        reason: String?,
        message: String?
    ) {
        val info = PushTokenInfo.create(
            context,
            preferences,
            token,
            advertId,
            appsFlyerUserId,
            reason,
            message
        )
        val params = mutableMapOf<String, Any>()
        // The locale is sent only when no language has been saved, which leaves the server to rely
        // on the saved choice otherwise.
        if (analytics.savedLanguage() == null)
            params["locale"] = analytics.currentLanguage().code

        val url = hostsManager.getActualHost(SendPushToken.action)
        val request = Request2(
            networkMethod = NetworkMethod.Post,
            baseUrl = url,
            params = params,
            data = info,
            properties = SendPushToken.properties
        )
        // The response is discarded; this call reports nothing back, and only a thrown exception
        // signals failure.
        networkClient.execute(request)
    }

    override suspend fun offerFromComment(params: Map<String, Any?>): PushMessageDto? {
        val url = hostsManager.getActualHost(String.format(OfferFromComment.action, preferences.pathParameter()))
        val request = Request2(
            networkMethod = NetworkMethod.Post,
            baseUrl = url,
            data = params,
            properties = OfferFromComment.properties
        )
        // This follows the same pattern as makeOrder: a transport error propagates, and a bad body
        // gives null.
        val response = networkClient.execute(request)
        return runCatching {
            val body = response.body
            runCatching {
                JsonHelper.gson.fromJson<PushMessageDto>(body, PriceEstimateTypeToken().type)
            }.onFailure {
                JsonHelper.logSevereError(it)
            }.getOrNull()
        }.getOrNull()
    }

    override suspend fun getJointTrips(
        from: JointTripRoutePoint?,
        to: JointTripRoutePoint?,
        date: String?,
        cacheGuid: String?
    ): SearchJointTripsResponse? {
        val url = hostsManager.getActualHost(GetJointTrips.action)
        // Null route points, date or cache id are passed through as they are; this builds the same
        // body as the count request.
        val requestBody = SearchJointTripsBody(from, to, date, cacheGuid)
        val request = Request2(
            networkMethod = NetworkMethod.Post,
            baseUrl = url,
            data = requestBody,
            properties = GetJointTrips.properties
        )

        val response = networkClient.execute(request)
        return runCatching {
            val body = response.body
            runCatching {
                JsonHelper.gson.fromJson<SearchJointTripsResponse>(body, OrderCreatedTypeToken().type)
            }.onFailure {
                JsonHelper.logSevereError(it)
            }.getOrNull()
        }.getOrNull()
    }

    override suspend fun getJointTripsCount(
        from: JointTripRoutePoint?,
        to: JointTripRoutePoint?,
        date: String?,
        cacheGuid: String?
    ): JointTripsCountResponse? {
        val url = hostsManager.getActualHost(GetJointTripsCount.action)
        val requestBody = SearchJointTripsBody(from, to, date, cacheGuid)
        val request = Request2(
            networkMethod = NetworkMethod.Post,
            baseUrl = url,
            data = requestBody,
            properties = GetJointTripsCount.properties
        )

        val response = networkClient.execute(request)
        return runCatching {
            val body = response.body
            runCatching {
                JsonHelper.gson.fromJson<JointTripsCountResponse>(body, SearchOffersTypeToken().type)
            }.onFailure {
                JsonHelper.logSevereError(it)
            }.getOrNull()
        }.getOrNull()
    }
}
