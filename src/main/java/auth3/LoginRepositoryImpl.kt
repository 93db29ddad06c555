/*
 * Builds a login request from device, SIM, Wi-Fi and cell identifiers plus the caller's arguments,
 * posts it to the hello endpoint, and publishes the outcome as an AuthState through one shared
 * StateFlow. The four injected dependencies are dagger Lazy handles, resolved only on first use of
 * the matching property. submitRegistration emits Idle first, then Success with the parsed reply
 * or Empty with an error. resendCode resets the state to Empty, and get exposes a read-only view
 * of the same flow.
 */
package auth3

import android.content.Context
import android.os.SystemClock
import app.api3.ApiEndpoint
import buildconfig.BuildConfiguration
import device.DeviceManager
import app.hostmanager.HostsManager
import app.login2.LoginRequestBody
import app.login2.LoginResponseDto
import app.logging3.logSevereError
import auth2.AuthRepository
import com.google.gson.reflect.TypeToken
import com.priravik.core.network.hostmanager.PingRedirectException
import com.priravik.tools.DeviceInfo
import com.priravik.tools.LegacyEmulatorDetector
import com.priravik.tools.MobileCellHelper
import com.priravik.tools.device.SimManagerFactory
import dagger.Lazy
import http.Request2
import http.Transport
import java.net.URI
import java.util.concurrent.CancellationException
import json.JsonHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class LoginRepositoryImpl(
    private val context: Context,
    buildConfigurationLazy: Lazy<BuildConfiguration>,
    deviceManagerLazy: Lazy<DeviceManager>,
    apiClientLazy: Lazy<Transport>,
    hostManagerLazy: Lazy<HostsManager>
) : AuthRepository {

    private val buildConfig by lazy(buildConfigurationLazy::get)
    private val deviceManager by lazy(deviceManagerLazy::get)
    private val apiClient by lazy(apiClientLazy::get)
    private val hostManager by lazy(hostManagerLazy::get)

    /**
     * Starts as Empty with no error, so a collector always receives a current value before any
     * request runs.
     */
    private val stateFlow = MutableStateFlow<AuthRepository.AuthState>(AuthRepository.AuthState.Empty())

    /**
     * Makes no network call; it only clears the published state back to Empty.
     */
    override suspend fun resendCode() {
        stateFlow.emit(AuthRepository.AuthState.Empty())
    }

    override suspend fun submitRegistration(
        phone: String,
        authKey: String,
        cityId: Int?,
        reason: String,
        payTypes: List<String>,
        lastError: Exception?
    ): LoginResponseDto? {
        return runCatching {
            stateFlow.emit(AuthRepository.AuthState.Idle)
            // A failing emulator check becomes a null rating instead of aborting the whole
            // request.
            val emulator = runCatching { LegacyEmulatorDetector.getRating(context) }.getOrNull()
            val ssid = DeviceInfo.getWifiSSID(context)?.takeIf { it.isNotBlank() }
            val queryParams = mutableMapOf<String, String>()

            // Null or blank identifiers are left out of the query rather than sent as empty
            // values.
            DeviceInfo.getWifiMacAddress(context)?.takeIf { it.isNotBlank() }?.let { queryParams["wmac"] = it }
            DeviceInfo.getGSFId(context)?.takeIf { it.isNotBlank() }?.let { queryParams["gsfid"] = it }
            DeviceInfo.getWifiBSSID(context)?.takeIf { it.isNotBlank() }?.let { queryParams["bssid"] = it }
            DeviceInfo.getSimSerial(context)?.takeIf { it.isNotBlank() }?.let { queryParams["simId"] = it }
            // The SIM count is always sent, even when it is zero.
            queryParams["sim"] = SimManagerFactory.getInstance(context).simCount.toString()
            deviceManager.getMcc()?.takeIf { it.isNotBlank() }?.let { queryParams["mcc"] = it }
            if (phone.isNotBlank()) queryParams["phone"] = phone
            if (authKey.isNotBlank()) queryParams["authKey"] = authKey
            // A city of zero or below is treated as absent.
            cityId?.takeIf { it > 0 }?.let { queryParams["city"] = it.toString() }
            if (reason.isNotBlank()) queryParams["reason"] = reason
            // The cell parameters are merged last, so any key they share with earlier entries
            // overwrites it.
            queryParams += MobileCellHelper(context).mobileCellsParamMap()
            // Ping details are only added when the previous failure was a redirect during ping. An
            // unparseable location gives an empty pingDomain.
            if (lastError != null && lastError is PingRedirectException) {
                queryParams["pingCode"] = lastError.code.toString()
                val pingUrl = lastError.location
                if (pingUrl != null && pingUrl.isNotEmpty()) {
                    queryParams["pingDomain"] = runCatching { URI(pingUrl).host }.getOrElse { "" }
                }
            }

            val body = LoginRequestBody(
                isEmulator = emulator,
                ssid = ssid,
                payTypes = payTypes
            )

            val endpoint = ApiEndpoint.Hello
            // The endpoint action is formatted with the build's path parameter and then resolved
            // through the host manager. A null result becomes an empty URL.
            val url = hostManager.getActualHost(String.format(endpoint.action, buildConfig.pathParameter())).orEmpty()
            val request = Request2(
                method = Request2.Method.Post,
                url = url,
                queryParams = queryParams.toMap(),
                body = body,
                properties = endpoint.properties
            )

            val response = apiClient.execute(request)
            // A parse failure is logged and turned into null, which leads to the "Empty login"
            // state below.
            val bodyResponse: LoginResponseDto? = runCatching {
                runCatching {
                    JsonHelper.gson.fromJson<LoginResponseDto>(response.body, LoginTypeToken().type)
                }.onFailure {
                    JsonHelper.logSevereError(it)
                }.getOrNull()
            }.getOrNull()

            // receiveTime comes from the monotonic clock since boot, not from wall-clock time.
            val login = bodyResponse?.copy(
                receiveTime = SystemClock.elapsedRealtime(),
                httpCode = response.code
            )
            if (login != null) {
                stateFlow.emit(AuthRepository.AuthState.Success(login))
            } else {
                stateFlow.emit(AuthRepository.AuthState.Empty(Exception("Empty login")))
            }
            login
        }.onFailure {
            // Any failure publishes Empty carrying the exception. Cancellation is rethrown so
            // coroutine cancellation still propagates, while other errors make the method return
            // null.
            stateFlow.emit(AuthRepository.AuthState.Empty(it))
            if (it is CancellationException) {
                throw it
            }
        }.getOrNull()
    }

    override fun get(): Flow<AuthRepository.AuthState> = stateFlow.asStateFlow()

    /**
     * The subclass captures the generic type for Gson's fromJson.
     */
    private class LoginTypeToken : TypeToken<LoginResponseDto>()
}
