/*
 * Resolves a city from an optional place id and coordinates by sending a GET request to the city
 * endpoint and parsing the JSON body into a CityDto. The transport and host manager are taken from
 * their providers only on first use. A failure while reading or parsing the body yields a city
 * with id -1 rather than an exception.
 */
package data.city

import app.api3.ApiEndpoint
import app.geo2.CityDto
import app.hostmanager.HostsManager
import app.logging3.logSevereError
import com.google.gson.reflect.TypeToken
import geo.location.LocationResolver
import http.Request2
import http.Request2.Method
import http.Transport
import javax.inject.Provider
import json.JsonHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CityRepositoryImpl(
    apiClientLazy: Provider<Transport>,
    hostManagerLazy: Provider<HostsManager>
) : LocationResolver {

    private val apiClient by lazy { apiClientLazy.get() }
    private val hostManager by lazy { hostManagerLazy.get() }

    override suspend fun resolve(placeId: Int?, latitude: Double?, longitude: Double?): CityDto =
        withContext(Dispatchers.IO) {
            val params = mutableMapOf<String, String>()
            if (placeId != null) {
                params["placeId"] = placeId.toString()
            }
            // Coordinates are sent only when both are non-null and non-zero; for example, lat 0.0
            // with lon 30.5 sends neither.
            if (latitude != null && latitude != 0.0 && longitude != null && longitude != 0.0) {
                params["lat"] = latitude.toString()
                params["lon"] = longitude.toString()
            }

            val request = Request2(
                method = Method.Get,
                url = hostManager.getActualHost(ApiEndpoint.GetCity.path).orEmpty(),
                queryParams = params,
                properties = ApiEndpoint.GetCity.headers,
            )

            // Runs on the IO dispatcher, and exceptions from execute are outside runCatching, so
            // they reach the caller.
            val response = apiClient.execute(request)

            runCatching {
                val body = response.body
                // Parse errors are logged through JsonHelper before the fallback applies.
                runCatching {
                    JsonHelper.gson.fromJson<CityDto>(body, CityResponseType().type)
                }
                    .onFailure { JsonHelper.logSevereError(it) }
                    .getOrNull()
            }
                .getOrNull()
                // Fallback city when the response can't be read or parsed
                ?: CityDto(id = -1)
        }

    private class CityResponseType : TypeToken<CityDto>()
}
