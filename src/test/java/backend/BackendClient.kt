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

/**
 * The app's side of a test against the stand-in backend: a running backend, the host setting that
 * points the app at it and the transport as DI builds it (with the given request interceptors).
 */
class BackendClient(interceptors: Set<RequestInterceptor> = emptySet()) {
    val backend: StandInBackend = StandInBackend().start()
    val root: String = backend.baseUrl + "Services/Public.svc/"

    val hosts: HostsManager = object : HostsManager {
        override suspend fun getActualHost(action: String) = root + action
        override fun setOptions(data: HostsOptions?) = Unit
        override fun isEnabled() = true
        override suspend fun clearCache() = Unit
        override suspend fun getHosts() = listOf(root)
        override suspend fun updateHosts(hosts: Set<String>) = Unit
        override suspend fun isHostAvailable(host: String) = true
        override suspend fun isHostReachable(host: String) = true
    }

    val transport: ApiClientImpl = run {
        val okHttp = OkHttpModule.provideOkHttpClient({ Dns.SYSTEM }, { emptySet() })
        val ktor = KtorClientModule.provideHttpClient { okHttp }
        ApiClientImpl(Provider { ktor }, Provider { NativeHttpClient() }, Provider { ResponseStore() },
            Provider { interceptors }, Provider { emptySet<ResponseInterceptor>() })
    }

    fun stop() = backend.stop()
}
