/*
 * Fetches the debt summary and the debt order details from the remote API as a DebtRepository.
 * Each call builds a GET URL by formatting the endpoint's action with the build's path parameter
 * and resolving it through the host manager. It then executes the request on the IO dispatcher and
 * parses the body with Gson. A result that is missing or not marked successful is replaced by a
 * default-constructed DTO.
 */
package app.debt.remote

import app.api3.ApiEndpoint
import app.debt.repository.DebtRepository
import app.hostmanager.HostsManager
import app.logging3.logSevereError
import com.google.gson.reflect.TypeToken
import debt.dto.DebtDetailsResponseDto
import debt.dto.DebtInfoResponseDto
import http.Request2
import http.Transport
import buildconfig.BuildConfiguration
import json.JsonHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

public class DebtRemoteRepository(
    buildConfigurationLazy: dagger.Lazy<BuildConfiguration>,
    apiClientLazy: dagger.Lazy<Transport>,
    hostManagerLazy: dagger.Lazy<HostsManager>
) : DebtRepository {

    /**
     * Wrapping the dagger.Lazy in a Kotlin lazy means each dependency is taken from the graph at
     * most once, on first use. The getters are first reached inside withContext(Dispatchers.IO).
     */
    private val buildConfiguration: Lazy<BuildConfiguration> = lazy { buildConfigurationLazy.get() }

    private val apiClient: Lazy<Transport> = lazy { apiClientLazy.get() }

    private val hostManager: Lazy<HostsManager> = lazy { hostManagerLazy.get() }

    private fun getBuildConfiguration(): BuildConfiguration = buildConfiguration.value

    private fun getApiClient(): Transport = apiClient.value

    private fun getHostManager(): HostsManager = hostManager.value

    override suspend fun getDebtInfo(): DebtInfoResponseDto = withContext(Dispatchers.IO) {
        // The path parameter fills the placeholder in the endpoint's action format. If
        // getActualHost returns null, orEmpty turns the URL into an empty string.
        val serverName = getBuildConfiguration().pathParameter()
        // Exceptions from execute are not caught and propagate to the caller. Only reading and
        // parsing the body are guarded below.
        val response = getApiClient().execute(
            request = Request2(
                method = Request2.Method.Get,
                url = getHostManager().getActualHost(
                    String.format(
                        format = ApiEndpoint.Debt.action,
                        serverName
                    )
                ).orEmpty(),
                properties = ApiEndpoint.Debt.properties
            )
        )

        // Parse failures are logged; any failure yields null
        val dto = runCatching {
            // A failure while reading the body is swallowed by the outer runCatching without
            // logging. Only errors from Gson reach logSevereError.
            val body = response.body
            runCatching {
                JsonHelper.gson.fromJson<DebtInfoResponseDto>(
                    body,
                    object : TypeToken<DebtInfoResponseDto>() {}.type
                )
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()

        // A null dto, or a success flag that is false or absent, all fall back to an empty DTO.
        // For example, a body with success false returns DebtInfoResponseDto() instead of the
        // parsed object.
        return@withContext if (dto?.success == true) {
            dto
        } else {
            DebtInfoResponseDto()
        }
    }

    /**
     * Mirrors getDebtInfo against the DebtOrders endpoint. The two methods share no helper, so a
     * change to one flow does not reach the other.
     */
    override suspend fun getDebtDetails(): DebtDetailsResponseDto = withContext(Dispatchers.IO) {
        val serverName = getBuildConfiguration().pathParameter()
        val response = getApiClient().execute(
            request = Request2(
                method = Request2.Method.Get,
                url = getHostManager().getActualHost(
                    String.format(
                        format = ApiEndpoint.DebtOrders.action,
                        serverName
                    )
                ).orEmpty(),
                properties = ApiEndpoint.DebtOrders.properties
            )
        )

        // Parse failures are logged; any failure yields null
        val dto = runCatching {
            val body = response.body
            runCatching {
                JsonHelper.gson.fromJson<DebtDetailsResponseDto>(
                    body,
                    object : TypeToken<DebtDetailsResponseDto>() {}.type
                )
            }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
        }.getOrNull()

        return@withContext if (dto?.success == true) {
            dto
        } else {
            DebtDetailsResponseDto()
        }
    }
}
