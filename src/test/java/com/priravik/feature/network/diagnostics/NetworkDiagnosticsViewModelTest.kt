package com.priravik.feature.network.diagnostics

import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import app.settings2.ListParameters
import backend.StandInBackend
import backend.appTransport
import backend.hosts
import buildconfig.BuildConfiguration
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.File
import javax.inject.Provider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppStart
import writer.WriterHolder

/** The diagnostics run checks the app's host through its own clients and packs the logs into an archive to share. */
@RunWith(RobolectricTestRunner::class)
class NetworkDiagnosticsViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val backend = StandInBackend().start()
    private val transport = appTransport()
    private val hosts = backend.hosts()

    @After
    fun tearDown() {
        backend.stop()
        // FileProvider keeps an authority's paths (the first test's cache directory) for the whole run.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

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

    /** Opened in the started app (the build's own hosts), the checks run to their end and offer the result. */
    @Test
    fun inTheStartedAppTheChecksFinishWithTheResultToSend() {
        AppStart(backend.baseUrl).start()
        val screen = Robolectric.buildActivity(NetworkDiagnosticsActivity::class.java).setup().get()
        settle(90_000) { screen.findViewById<View>(R.id.btnSend).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.btnSend).visibility)
        assertTrue(File(context.cacheDir, "network_diagnostics").list().orEmpty().any { it.contains("ok_http_ping-localhost") })
    }
}
