package app.api2

import android.content.Context
import app.api3.ApiEndpoint
import app.auth.AuthStore
import app.config.BuildConfiguration
import app.hostmanager.HostsManager
import app.language.LanguageHandler
import app.logging3.logSevereError
import app.model.GeoPoint
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.DeliveryTimeResult
import com.priravik.priravik.struct.PromoEx
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.TariffsDeliveryTimeBody
import http.Request2
import http.Transport
import json.JsonHelper

/**
 * Each call resolves its host from the endpoint action and sends a Request2 built from that
 * endpoint's properties. A body that cannot be read or parsed yields null rather than an
 * exception.
 */
internal class ApiImpl(
    private val context: Context,
    private val networkClient: Transport,
    private val buildConfiguration: BuildConfiguration,
    private val hostsManager: HostsManager,
    private val authStore: AuthStore,
    private val languageHandler: LanguageHandler
) : Api {

    override suspend fun getTariffsDeliveryTime(
        placeId: Int?,
        tariffIds: List<Int>?,
        point: GeoPoint?
    ): List<DeliveryTimeResult> {
        val host = hostsManager.getActualHost(ApiEndpoint.GetTariffsDeliveryTime.action)
        val request = Request2(
            method = Request2.Method.Post,
            url = host,
            body = TariffsDeliveryTimeBody(placeId, tariffIds, point),
            properties = ApiEndpoint.GetTariffsDeliveryTime.properties
        )
        // This call sits outside runCatching, so transport exceptions reach the caller. Only body
        // reading and parsing are swallowed.
        val response = networkClient.execute(request)
        val result =
            runCatching {
                // The outer runCatching covers reading the body. A failure here becomes null
                // without being logged.
                val body = response.body
                // The inner runCatching covers JSON parsing. Its failures are logged through
                // JsonHelper before being turned into null.
                runCatching {
                    // The anonymous TypeToken keeps the element type at runtime. With only
                    // List::class, Gson would fill the list with generic maps instead of
                    // DeliveryTimeResult.
                    JsonHelper.gson.fromJson<List<DeliveryTimeResult>>(
                        body,
                        object : TypeToken<List<DeliveryTimeResult>>() {}.type
                    )
                }
                    .onFailure { JsonHelper.logSevereError(it) }
                    .getOrNull()
            }
                .getOrNull()

        // Unlike the other calls, this one never returns null. A read failure, a parse failure or
        // a null parse result all become an empty list.
        return result ?: emptyList()
    }

    override suspend fun calsavoRequestConfirmCode(): SuccessMessageResponse? {
        val host = hostsManager.getActualHost(ApiEndpoint.CalsavoRequestConfirmCode.action)
        val request = Request2(
            method = Request2.Method.Post,
            url = host,
            properties = ApiEndpoint.CalsavoRequestConfirmCode.properties
        )
        val response = networkClient.execute(request)
        val result =
            runCatching {
                val body = response.body
                runCatching {
                    JsonHelper.gson.fromJson<SuccessMessageResponse>(
                        body,
                        object : TypeToken<SuccessMessageResponse>() {}.type
                    )
                }
                    .onFailure { JsonHelper.logSevereError(it) }
                    .getOrNull()
            }
                .getOrNull()

        return result
    }

    override suspend fun getMyPromoEx(): List<PromoEx>? {
        val host = hostsManager.getActualHost(ApiEndpoint.GetMyPromo.action)
        val request = Request2(
            method = Request2.Method.Get,
            url = host,
            properties = ApiEndpoint.GetMyPromo.properties
        )
        val response = networkClient.execute(request)
        val result =
            runCatching {
                val body = response.body
                runCatching {
                    JsonHelper.gson.fromJson<List<PromoEx>>(
                        body,
                        object : TypeToken<List<PromoEx>>() {}.type
                    )
                }
                    .onFailure { JsonHelper.logSevereError(it) }
                    .getOrNull()
            }
                .getOrNull()

        return result
    }

    override suspend fun markerColors(): List<String>? {
        val host = hostsManager.getActualHost(ApiEndpoint.GetMarkerColors.action)
        val request = Request2(
            method = Request2.Method.Get,
            url = host,
            properties = ApiEndpoint.GetMarkerColors.properties
        )
        val response = networkClient.execute(request)
        val result =
            runCatching {
                val body = response.body
                runCatching {
                    JsonHelper.gson.fromJson<List<String>>(
                        body,
                        object : TypeToken<List<String>>() {}.type
                    )
                }
                    .onFailure { JsonHelper.logSevereError(it) }
                    .getOrNull()
            }
                .getOrNull()

        return result
    }

    override suspend fun meetPoints(
        addressId: Int?,
        streetId: Int?,
        placeId: Int?,
        house: String?,
    ): List<String>? {
        // linkedMapOf keeps insertion order, so parameters are always sent as addressId, streetId,
        // placeId, house. Null arguments are left out instead of being sent empty.
        val queryParams = linkedMapOf<String, String>()
        addressId?.let { queryParams["addressId"] = it.toString() }
        streetId?.let { queryParams["streetId"] = it.toString() }
        placeId?.let { queryParams["placeId"] = it.toString() }
        house?.let { queryParams["house"] = it.toString() }

        val host = hostsManager.getActualHost(ApiEndpoint.GetMeetPoints.action)
        val request = Request2(
            method = Request2.Method.Get,
            url = host,
            queryParams = queryParams,
            properties = ApiEndpoint.GetMeetPoints.properties
        )
        val response = networkClient.execute(request)
        val result =
            runCatching {
                val body = response.body
                runCatching {
                    JsonHelper.gson.fromJson<List<String>>(
                        body,
                        object : TypeToken<List<String>>() {}.type
                    )
                }
                    .onFailure { JsonHelper.logSevereError(it) }
                    .getOrNull()
            }
                .getOrNull()

        return result
    }
}
