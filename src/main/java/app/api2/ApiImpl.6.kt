package app.api2

import analytics.Analytics
import android.content.Context
import app.api3.ApiEndpoint
import app.hostmanager.HostsManager
import app.logging3.logSevereError
import auth.AuthStorage
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.ActivatePromoCodeResponse
import com.priravik.priravik.struct.ExtrasHolder
import com.priravik.priravik.struct.SuccessMessageResponse
import http.Request2 as Request
import http.Transport
import json.JsonHelper
import settings.Preferences

/**
 * Each call gets the host for its endpoint path from hostsManager and sends that endpoint's
 * properties with the request.
 */
class ApiImpl(private val context: Context,
              private val client: Transport,
              private val prefs: Preferences,
              private val hostsManager: HostsManager,
              private val authStorage: AuthStorage,
              private val analytics: Analytics): Api {

    override suspend fun clearHistoryAddresses(): SuccessMessageResponse? {

        val host = hostsManager.getActualHost(ApiEndpoint.ClearHistoryAddresses.path)
        val request = Request(method = Request.Method.Get,
            url = host,
            properties = ApiEndpoint.ClearHistoryAddresses.properties)
        // execute sits outside runCatching, so transport failures reach the caller; only reading
        // and parsing the body are turned into null.
        val result = client.execute(request)
        // A body that cannot be parsed is logged and yields null.
        return runCatching {
            val body = result.body
            // The inner catch logs parse failures; the outer one returns null without logging if
            // reading the body throws.
            runCatching<SuccessMessageResponse> {
                JsonHelper.gson.fromJson(body, object : TypeToken<SuccessMessageResponse>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun favoriteSetOrder(favoriteId: Long, targetFavoriteId: Long): SuccessMessageResponse? {

        val host = hostsManager.getActualHost(ApiEndpoint.TemplateSetOrder.path)

        // Both ids go out as decimal strings, e.g. 42 becomes "42", under the pattern id names the
        // endpoint expects.
        val params = mutableMapOf<String, String>()
        params["patternId"] = favoriteId.toString()
        params["targetPatternId"] = targetFavoriteId.toString()

        val request = Request(method = Request.Method.Get,
            url = host, queryParams = params,
            properties = ApiEndpoint.TemplateSetOrder.properties)
        val result = client.execute(request)
        return runCatching {
            val body = result.body
            runCatching<SuccessMessageResponse> {
                JsonHelper.gson.fromJson(body, object : TypeToken<SuccessMessageResponse>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun saveFavorite(favorite: ExtrasHolder): SuccessMessageResponse? {

        val host = hostsManager.getActualHost(ApiEndpoint.FavoritesSet.path)

        val request = Request(method = Request.Method.Post,
            url = host,
            body = favorite.extras ?: emptyMap(),
            properties = ApiEndpoint.FavoritesSet.properties)
        val result = client.execute(request)
        return runCatching {
            val body = result.body
            runCatching<SuccessMessageResponse> {
                JsonHelper.gson.fromJson(body, object : TypeToken<SuccessMessageResponse>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

    override suspend fun getTariffDescription(tariffClass: Int, carrierId: Int): String {

        val params = mapOf(
            "classId" to tariffClass.toString(),
            "carrier" to carrierId.toString()
        )

        val host = hostsManager.getActualHost(ApiEndpoint.GetTariffDescription.path)

        val request = Request(method = Request.Method.Get,
            url = host, queryParams = params,
            properties = ApiEndpoint.GetTariffDescription.properties)
        val result = client.execute(request)

        // The body is returned unparsed, and any failure from execute reaches the caller.
        return result.body
    }

    override suspend fun activatePromoCode(code: String): ActivatePromoCodeResponse? {

        val host = hostsManager.getActualHost(ApiEndpoint.ActivatePromo.path)
        val params = mutableMapOf<String, String>()
        // The code is sent exactly as given, without trimming or case changes.
        params["promo"] = code
        val request = Request(method = Request.Method.Get,
            url = host, queryParams = params,
            properties = ApiEndpoint.ActivatePromo.properties)
        val result = client.execute(request)

        return runCatching {
            val body = result.body
            runCatching<ActivatePromoCodeResponse> {
                JsonHelper.gson.fromJson(body, object : TypeToken<ActivatePromoCodeResponse>() {}.type)
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()
    }

}
