package app.tariff2

import app.api3.ApiEndpoint
import app.hostmanager.HostsManager
import com.google.gson.reflect.TypeToken
import dagger.Lazy
import driver.DriverPositionResponseDto
import http.Request2
import http.Transport
import json.JsonHelper

/**
 * The free cars near a point, for the order map: asked of the backend with the point and the
 * tariff (-1 for any).
 */
class TelbeVexRepositoryImpl(
    apiClientLazy: Lazy<Transport>,
    hostManagerLazy: Lazy<HostsManager>,
) : TariffSource {

    private val apiClient by lazy { apiClientLazy.get() }

    private val hostManager by lazy { hostManagerLazy.get() }

    /** A body that is not a list of positions reads as null. */
    override suspend fun fetchTariffs(lat: Double?, lon: Double?, tariffId: Int): List<DriverPositionResponseDto>? {
        val response = apiClient.execute(
            Request2(
                method = Request2.Method.Get,
                url = hostManager.getActualHost(ApiEndpoint.TelbeVex.action).orEmpty(),
                queryParams = buildMap {
                    lat?.let { put("lat", it.toString()) }
                    lon?.let { put("lon", it.toString()) }
                    put("tariffId", tariffId.toString())
                },
                properties = ApiEndpoint.TelbeVex.properties,
            )
        )
        return JsonHelper.runCatching {
            gson.fromJson<List<DriverPositionResponseDto>>(
                response.body, object : TypeToken<List<DriverPositionResponseDto>>() {}.type
            )
        }.getOrNull()
    }
}
