package app.api2

import android.content.Context
import app.api3.ApiEndpoint
import app.hostmanager.HostsManager
import app.model.GeoPoint
import auth.AuthStore
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.DeliveryTimeBody
import com.priravik.priravik.struct.DeliveryTimeResponse
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.TripsResponse
import config.BuildConfiguration
import dto.KeyValueDto
import http.Request2
import http.Transport
import json.JsonHelper
import language.LanguageHandler
import logging.logSevereError

/**
 * Each call resolves the host for its own action. Exceptions from execute are not caught here and
 * reach the caller. Only the parsing step turns failures into null.
 */
class ApiImpl(
    private val context: Context,
    private val networkClient: Transport,
    private val preferences: BuildConfiguration,
    private val urlProvider: HostsManager,
    private val settings: AuthStore,
    private val analytics: LanguageHandler,
) : Api {

    override suspend fun getTrips(archiveOrderDate: Long?): TripsResponse? {
        val bq = LinkedHashMap<String, String>()
        // The key is always sent; a null date goes out as an empty string rather than being left
        // out.
        bq["archiveOrderDate"] = archiveOrderDate?.toString() ?: ""
        val response = this@ApiImpl.urlProvider.getActualHost(action = ApiEndpoint.Status2.action).let {
            this@ApiImpl.networkClient.execute(
                request = Request2(
                    method = Request2.Method.Get,
                    url = it,
                    params = bq,
                    properties = ApiEndpoint.Status2.properties
                )
            )
        }
        // Parse errors are logged; any failure yields null.
        return runCatching {
            val body = response.body
            runCatching { JsonHelper.gson.fromJson<TripsResponse>(body, object : TypeToken<TripsResponse>() {}.type) }
                .onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()

    }

    override suspend fun checkCPF(cpf: String, dateBirth: String): SuccessMessageResponse? {
        val bq = mapOf("identityCard" to cpf, "birthDate" to dateBirth)
        val response = this@ApiImpl.urlProvider.getActualHost(action = ApiEndpoint.CheckCpf.action).let {
            this@ApiImpl.networkClient.execute(
                request = Request2(
                    method = Request2.Method.Get,
                    url = it,
                    params = bq,
                    properties = ApiEndpoint.CheckCpf.properties
                )
            )
        }
        // Only parse failures reach logSevereError. A failure reading the body is caught by the
        // outer block and returns null without logging.
        return runCatching {
            val data = response.body
            runCatching { JsonHelper.gson.fromJson<SuccessMessageResponse>(data, object : TypeToken<SuccessMessageResponse>() {}.type) }
                .onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()

    }

    override suspend fun cancelTrip(tripId: Long, statusCode: String?, reason: KeyValueDto?): SuccessMessageResponse? {
        // LinkedHashMap keeps insertion order, so orderStatus precedes cancelType when both are
        // present.
        val options = LinkedHashMap<String, String>()
        if (statusCode != null) {
            options["orderStatus"] = statusCode
        }
        if (reason != null) {
            // A reason whose key is null still sends cancelType, as an empty string. A null reason
            // leaves the key out.
            options["cancelType"] = reason.key ?: ""
        }
        // The action is a format string filled in order: path prefix first, then trip id. Swapping
        // the arguments would build a wrong path.
        val response = this@ApiImpl.urlProvider.getActualHost(
            action = ApiEndpoint.CancelOrder.action.format(this@ApiImpl.preferences.pathPrefix(), tripId)
        ).let { uri ->
            this@ApiImpl.networkClient.execute(
                request = Request2(
                    method = Request2.Method.Post,
                    url = uri,
                    body = options,
                    properties = ApiEndpoint.CancelOrder.properties
                )
            )
        }
        return runCatching {
            val data = response.body
            runCatching { JsonHelper.gson.fromJson<SuccessMessageResponse>(data, object : TypeToken<SuccessMessageResponse>() {}.type) }
                .onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()

    }

    /**
     * Null arguments are placed into the body unchanged.
     */
    override suspend fun getTariffCategoryDeliveryTime(placeId: Int?, tariffCategory: Long?, point: GeoPoint?): DeliveryTimeResponse? {
        val bq = DeliveryTimeBody(
            place_id = placeId,
            tariff_category_id = tariffCategory,
            point = point
        )
        val response = this@ApiImpl.urlProvider.getActualHost(action = ApiEndpoint.GetCategoryDeliveryTime.action).let {
            this@ApiImpl.networkClient.execute(
                request = Request2(
                    method = Request2.Method.Post,
                    url = it,
                    body = bq,
                    properties = ApiEndpoint.GetCategoryDeliveryTime.properties
                )
            )
        }
        return runCatching {
            val data = response.body
            runCatching { JsonHelper.gson.fromJson<DeliveryTimeResponse>(data, object : TypeToken<DeliveryTimeResponse>() {}.type) }
                .onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()

    }
}
