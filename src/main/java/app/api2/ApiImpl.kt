package app.api2

import ac.LanguageHandler
import android.content.Context
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.ShareInfo
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.TripLikeRequest
import app.logging3.logSevereError
import ib.BuildConfiguration
import http.Request2
import http.Transport
import app.api3.ApiEndpoint
import app.hostmanager.HostsManager
import on.AuthStore
import json.JsonHelper

/**
 * Each call resolves its URL through hostManager for its endpoint's action and hands back the
 * parsed body, or null when the body cannot be parsed.
 */
class ApiImpl(
    private val context: Context,
    private val apiClient: Transport,
    private val buildConfiguration: BuildConfiguration,
    private val hostManager: HostsManager,
    private val googlePayManager: AuthStore,
    private val languageHandler: LanguageHandler,
) : PriravikApi {

    init {
        // A missing or unloadable native library is swallowed here, so constructing this class
        // never fails because of it.
        runCatching { System.loadLibrary("priravik") }
    }

    override suspend fun calsavoCheckConfirmCode(code: String?): SuccessMessageResponse? {
        val request = Request2(
            method = Request2.Method.Post,
            url = hostManager.getActualHost(ApiEndpoint.CalsavoCheckConfirmCode.action),
            body = mapOf("Code" to code),
            properties = ApiEndpoint.CalsavoCheckConfirmCode.properties
        )

        // This call sits outside the runCatching blocks, so a failure raised by the transport
        // reaches the caller instead of turning into null.
        val response = apiClient.execute(request)
        // A body that cannot be parsed is logged and yields null.
        return runCatching {
            // The outer block also catches anything thrown while logging a parse failure, so the
            // result is still null.
            runCatching {
                JsonHelper.gson.fromJson<SuccessMessageResponse?>(
                    response.body,
                    object : TypeToken<SuccessMessageResponse?>() {}.type
                )
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun getMyPromoOld(): ShareInfo? {
        val request = Request2(
            method = Request2.Method.Get,
            url = hostManager.getActualHost(ApiEndpoint.GetMyPromoOld.action),
            properties = ApiEndpoint.GetMyPromoOld.properties
        )

        val response = apiClient.execute(request)
        return runCatching {
            runCatching {
                JsonHelper.gson.fromJson<ShareInfo?>(
                    response.body,
                    object : TypeToken<ShareInfo?>() {}.type
                )
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun deleteFavorites(ids: List<Long>): SuccessMessageResponse? {
        // The ids travel as one comma-separated query value, e.g. [3, 7] becomes id=3,7; an empty
        // list sends an empty value.
        val request = Request2(
            method = Request2.Method.Get,
            url = hostManager.getActualHost(ApiEndpoint.FavoritesDel.action),
            properties = ApiEndpoint.FavoritesDel.properties,
            queryParams = mapOf("id" to ids.joinToString(",")),
        )

        val response = apiClient.execute(request)
        return runCatching {
            runCatching {
                JsonHelper.gson.fromJson<SuccessMessageResponse?>(
                    response.body,
                    object : TypeToken<SuccessMessageResponse?>() {}.type
                )
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    /**
     * keys and comment may be null and are passed into TripLikeRequest unchanged.
     */
    override suspend fun sendReview(
        tripId: Long,
        like: Boolean,
        keys: Set<String>?,
        comment: String?,
    ): SuccessMessageResponse? {
        val request = Request2(
            method = Request2.Method.Post,
            url = hostManager.getActualHost(ApiEndpoint.SaveOrderReviewPost.action),
            body = TripLikeRequest(
                tripId = tripId,
                likeFlag = like,
                keys = keys,
                comment = comment,
            ),
            properties = ApiEndpoint.SaveOrderReviewPost.properties
        )

        val response = apiClient.execute(request)
        return runCatching {
            runCatching {
                JsonHelper.gson.fromJson<SuccessMessageResponse?>(
                    response.body,
                    object : TypeToken<SuccessMessageResponse?>() {}.type
                )
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    /**
     * The trip id is sent as a string under the key "orderId".
     */
    override suspend fun orderPaid(tripId: Long): SuccessMessageResponse? {
        val request = Request2(
            method = Request2.Method.Post,
            url = hostManager.getActualHost(ApiEndpoint.OrderPaid.action),
            properties = ApiEndpoint.OrderPaid.properties,
            body = mapOf("orderId" to tripId.toString()),
        )

        val response = apiClient.execute(request)
        return runCatching {
            runCatching {
                JsonHelper.gson.fromJson<SuccessMessageResponse?>(
                    response.body,
                    object : TypeToken<SuccessMessageResponse?>() {}.type
                )
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

}
