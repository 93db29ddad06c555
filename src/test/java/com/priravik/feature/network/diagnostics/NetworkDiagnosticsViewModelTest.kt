package com.priravik.feature.network.diagnostics

import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.hostmanager.HostsManager
import app.hostmanager.HostsOptions
import app.settings2.ListParameters
import backend.StandInBackend
import buildconfig.BuildConfiguration
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import httpclient.ApiClientImpl
import httpclient.KtorClientModule
import httpclient.OkHttpModule
import httpclient.ResponseStore
import interceptor.RequestInterceptor
import interceptor.ResponseInterceptor
import java.io.File
import javax.inject.Provider
import okhttp3.Dns
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tc.NativeHttpClient
import writer.WriterHolder

/** The diagnostics run checks the app's host through its own clients and packs the logs into an archive to share. */
@RunWith(RobolectricTestRunner::class)
class NetworkDiagnosticsViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val backend = StandInBackend().start()
    private val transport = run {
        val okHttp = OkHttpModule.provideOkHttpClient({ Dns.SYSTEM }, { emptySet() })
        val ktor = KtorClientModule.provideHttpClient { okHttp }
        ApiClientImpl(Provider { ktor }, Provider { NativeHttpClient() }, Provider { ResponseStore() },
            Provider { emptySet<RequestInterceptor>() }, Provider { emptySet<ResponseInterceptor>() })
    }
    private val hosts = object : HostsManager {
        override suspend fun getActualHost(action: String) = backend.baseUrl + "Services/Public.svc/" + action
        override fun setOptions(data: HostsOptions?) = Unit
        override fun isEnabled() = true
        override suspend fun clearCache() = Unit
        override suspend fun getHosts() = listOf(backend.baseUrl)
        override suspend fun updateHosts(hosts: Set<String>) = Unit
        override suspend fun isHostAvailable(host: String) = true
        override suspend fun isHostReachable(host: String) = true
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theChecksReachTheHostAndEndInAnArchiveToShare() {
        val vm = NetworkDiagnosticsViewModel(BuildConfiguration(isDebug = true), transport, hosts,
            ListParameters(Provider { emptySet() }), FirebaseRemoteConfig.getInstance(), WriterHolder(), WriterHolder(), context)
        var archive: Uri? = null
        vm.archiveUri.observeForever { archive = it }
        val deadline = System.currentTimeMillis() + 90_000
        while (archive == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val dir = File(context.cacheDir, "network_diagnostics")
        assertEquals("${context.packageName}.upload-logs-provider", archive!!.authority)
        assertTrue(File(dir, "network_diagnostics.zip").length() > 0)
        // the OkHttp ping of the host (and of the URL its answer named) went through, so the native client's check was skipped
        val logs = dir.list().orEmpty().toList()
        assertTrue(logs.any { it.contains("ok_http_ping") })
        assertTrue(logs.none { it.contains("native_http") })
    }
}
