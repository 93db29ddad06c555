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

/** The app's HTTP stack pointed at a stand-in backend: every action goes to its public service. */
class TestClient(backend: StandInBackend) {
    val root = backend.baseUrl + "Services/Public.svc/"

    val hosts = object : HostsManager {
        override suspend fun getActualHost(action: String) = root + action
        override fun setOptions(data: HostsOptions?) = Unit
        override fun isEnabled() = true
        override suspend fun clearCache() = Unit
        override suspend fun getHosts() = listOf(root)
        override suspend fun updateHosts(hosts: Set<String>) = Unit
        override suspend fun isHostAvailable(host: String) = true
        override suspend fun isHostReachable(host: String) = true
    }

    val transport = run {
        val okHttp = OkHttpModule.provideOkHttpClient({ Dns.SYSTEM }, { emptySet() })
        val ktor = KtorClientModule.provideHttpClient { okHttp }
        ApiClientImpl(
            Provider { ktor }, Provider { NativeHttpClient() }, Provider { ResponseStore() },
            Provider { emptySet<RequestInterceptor>() }, Provider { emptySet<ResponseInterceptor>() }
        )
    }
}
