/*
 * Exercises FileUploaderRepositoryImpl through three transports: the app's client stack against a
 * MockWebServer, the app transport against StandInBackend, and a hand-written Transport that
 * records URLs. The uploader first asks for upload data and, when the reply has an upload URL,
 * sends the file there and returns the file id. When the reply has no upload URL, it sends nothing
 * more and returns an empty string. Addresses come from the hand-written HostsManager of
 * uploaderHosts, which appends the action to a fixed root.
 */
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
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import account.StorageFactory
import androidx.test.core.app.ApplicationProvider
import app.account.AuthSession
import app.auth3.AuthPreferences
import app.user.GetUserUseCase
import backend.StandInBackend
import backend.appTransport
import backend.hosts
import http.Request2
import http.Response2
import http.Transport
import network.UserParamsRequestProcessor
import app.user.GetUserCityParamUseCase
import app.user.GetUserParamsUseCase
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tc.NativeHttpClient

@RunWith(RobolectricTestRunner::class)
class FileUploaderRepositoryImplTest {
    /**
     * Started at construction so its URL is known when `root` is built; shut down in tearDown.
     */
    private val server = MockWebServer().apply { start() }
    /**
     * The root ends in a slash, so appending an action gives paths such as
     * /Services/Public.svc/GetUploadFileData/android/avatar.
     */
    private val root = server.url("/Services/Public.svc/").toString()
    /**
     * Builds the app's real client chain with system DNS and no interceptors: OkHttp under Ktor,
     * under ApiClientImpl.
     */
    private val uploader = run {
        val okHttp = OkHttpModule.provideOkHttpClient({ Dns.SYSTEM }, { emptySet() })
        val ktor = KtorClientModule.provideHttpClient { okHttp }
        val transport = ApiClientImpl(Provider { ktor }, Provider { NativeHttpClient() }, Provider { ResponseStore() },
            Provider { emptySet<RequestInterceptor>() }, Provider { emptySet<ResponseInterceptor>() })
        val hosts = uploaderHosts(root)
        FileUploaderRepositoryImpl({ transport }, { hosts }, { BuildConfiguration() })
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun withoutAnUploadAddressNothingIsSentAndNoFileIdComesBack() = runBlocking {
        server.enqueue(MockResponse().setBody("""{"Success":true,"fileId":"f1"}"""))
        // The reply carries a fileId but no uploadUrl, so the result is empty and only the
        // upload-data request reaches the server, with the file type at the end of its path.
        assertEquals("", uploader.uploadFile("avatar", byteArrayOf(1, 2, 3)))
        assertEquals(1, server.requestCount)
        assertEquals("/Services/Public.svc/GetUploadFileData/android/avatar", server.takeRequest().path)
    }

    @Test
    fun anUploadReachesTheStandInWhenTheAppsHostIsThisMachine() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // This test starts its own backend and stops it in finally, so it stops even when an
        // assertion fails.
        val backend = StandInBackend().start()
        try {
            val pending = backend.state.issueCode("79005550404", 4)
            backend.state.confirm("79005550404", pending.code)
            val auth = AuthPreferences({ StorageFactory.accountStorage(context) }, { StorageFactory.longTermAccountStorage(context) })
            auth.setUser(AuthSession("79005550404", 1, pending.authKey, "", null, "", true, false))
            // The transport gets a request processor fed from the stored session, so uploads go
            // out as the signed-in user.
            val transport = appTransport(setOf(UserParamsRequestProcessor(GetUserUseCase { auth }, GetUserParamsUseCase { GetUserCityParamUseCase() })))
            val uploads = FileUploaderRepositoryImpl({ transport }, { backend.hosts() }, { BuildConfiguration() })

            val fileId = uploads.uploadFile("avatar", byteArrayOf(7, 0, -1, 13, 10))

            // getValue throws when the backend has no file under the returned id, so an empty or
            // wrong id fails here.
            val (file, metadata) = backend.state.uploadedFiles.getValue(fileId)
            assertArrayEquals(byteArrayOf(7, 0, -1, 13, 10), file)
            assertEquals("""{"typeName":"avatar","class":"image"}""", metadata)
        } finally {
            backend.stop()
        }
    }

    @Test
    fun aRealHostsUploadAddressIsTurnedToHttps() = runBlocking {
        val sent = mutableListOf<String>()
        val transport = object : Transport {
            override suspend fun execute(request: Request2, retries: Int): Response2 {
                sent += request.url
                // The first call answers with a plain-http upload URL and every later call with a
                // file id.
                val body = if (sent.size == 1) """{"Success":true,"uploadUrl":"http://files.example/up/1"}""" else """{"Success":true,"fileId":"f9"}"""
                return Response2(200, body, request, emptyMap())
            }
        }
        val hosts = uploaderHosts("https://api.example/Services/Public.svc/")
        assertEquals("f9", FileUploaderRepositoryImpl({ transport }, { hosts }, { BuildConfiguration() }).uploadFile("avatar", byteArrayOf(1)))
        assertEquals("https://files.example/up/1", sent[1])
    }

    /**
     * Every address is root plus action, every availability check says yes, and the other members
     * do nothing.
     */
    private fun uploaderHosts(root: String) = object : HostsManager {
        override suspend fun getActualHost(action: String) = root + action
        override fun setOptions(data: HostsOptions?) = Unit
        override fun isEnabled() = true
        override suspend fun clearCache() = Unit
        override suspend fun getHosts() = listOf(root)
        override suspend fun updateHosts(hosts: Set<String>) = Unit
        override suspend fun isHostAvailable(host: String) = true
        override suspend fun isHostReachable(host: String) = true
    }
}
