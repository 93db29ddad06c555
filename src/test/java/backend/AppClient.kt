package backend

import app.hostmanager.HostsManager
import app.hostmanager.HostsOptions
import httpclient.ApiClientImpl
import httpclient.KtorClientModule
import httpclient.OkHttpModule
import httpclient.ResponseStore
import interceptor.RequestInterceptor
import interceptor.ResponseInterceptor
import javax.inject.Provider
import okhttp3.Dns
import tc.NativeHttpClient

// Test helper: the app's own HTTP transport (OkHttp under Ktor, as the component builds it), and a host
// manager that sends every action to this started stand-in backend.

fun appTransport(
    requestInterceptors: Set<RequestInterceptor> = emptySet(),
    responseInterceptors: Set<ResponseInterceptor> = emptySet(),
    store: ResponseStore = ResponseStore(),
): ApiClientImpl {
    // Uses system DNS and an empty set for the second provider.
    val okHttp = OkHttpModule.provideOkHttpClient({ Dns.SYSTEM }, { emptySet() })
    val ktor = KtorClientModule.provideHttpClient { okHttp }
    // Every Provider returns the instance built here, so all requests share one Ktor client and
    // one response store.
    return ApiClientImpl(Provider { ktor }, Provider { NativeHttpClient() }, Provider { store },
        Provider { requestInterceptors }, Provider { responseInterceptors })
}

/**
 * For example, the action "Hello" becomes baseUrl followed by "Services/Public.svc/Hello".
 */
val StandInBackend.root: String get() = baseUrl + "Services/Public.svc/"

/**
 * Every host counts as enabled, available and reachable, and updates or cache clears do nothing,
 * so requests never leave this backend.
 */
fun StandInBackend.hosts(): HostsManager = object : HostsManager {
    override suspend fun getActualHost(action: String) = root + action
    override fun setOptions(data: HostsOptions?) = Unit
    override fun isEnabled() = true
    override suspend fun clearCache() = Unit
    override suspend fun getHosts() = listOf(baseUrl)
    override suspend fun updateHosts(hosts: Set<String>) = Unit
    override suspend fun isHostAvailable(host: String) = true
    override suspend fun isHostReachable(host: String) = true
}
