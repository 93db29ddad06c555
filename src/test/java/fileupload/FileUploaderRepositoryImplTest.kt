package fileupload

import app.hostmanager.HostsManager
import app.hostmanager.HostsOptions
import buildconfig.BuildConfiguration
import httpclient.ApiClientImpl
import httpclient.KtorClientModule
import httpclient.OkHttpModule
import httpclient.ResponseStore
import interceptor.RequestInterceptor
import interceptor.ResponseInterceptor
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import okhttp3.Dns
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tc.NativeHttpClient

@RunWith(RobolectricTestRunner::class)
class FileUploaderRepositoryImplTest {
    private val server = MockWebServer().apply { start() }
    private val root = server.url("/Services/Public.svc/").toString()
    private val uploader = run {
        val okHttp = OkHttpModule.provideOkHttpClient({ Dns.SYSTEM }, { emptySet() })
        val ktor = KtorClientModule.provideHttpClient { okHttp }
        val transport = ApiClientImpl(Provider { ktor }, Provider { NativeHttpClient() }, Provider { ResponseStore() },
            Provider { emptySet<RequestInterceptor>() }, Provider { emptySet<ResponseInterceptor>() })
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
        FileUploaderRepositoryImpl({ transport }, { hosts }, { BuildConfiguration() })
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun withoutAnUploadAddressNothingIsSentAndNoFileIdComesBack() = runBlocking {
        server.enqueue(MockResponse().setBody("""{"Success":true,"fileId":"f1"}"""))
        assertEquals("", uploader.uploadFile("avatar", byteArrayOf(1, 2, 3)))
        assertEquals(1, server.requestCount)
        assertEquals("/Services/Public.svc/GetUploadFileData/android/avatar", server.takeRequest().path)
    }
}
