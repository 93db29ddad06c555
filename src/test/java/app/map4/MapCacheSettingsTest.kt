/*
 * Writes a file into filesDir and opens PreferencesActivity signed in on StandInBackend. It then
 * waits for the cache row's hint to show that file's size. tearDown destroys the activity before
 * stopping the backend.
 */
package app.map4

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.StandInBackend
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.preferences.PreferencesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import java.io.File

/** The map's tile cache as the settings screen shows it: its size on the row that clears it. */
@RunWith(RobolectricTestRunner::class)
class MapCacheSettingsTest {
    private val backend = StandInBackend().start()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private var controller: ActivityController<PreferencesActivity>? = null

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        backend.stop()
    }

    @Test
    fun theSettingsScreenOffersToClearTheMapCacheWithItsSize() {
        backend.startSignedIn("79990004533")
        // 5_242_880 bytes is 5 × 1024 × 1024, so the row is expected to read 5.0 MB.
        File(context.filesDir, "mbgl-offline.db").writeBytes(ByteArray(5_242_880))
        val screen = Robolectric.buildActivity(PreferencesActivity::class.java,
            Intent().setClassName(context, PreferencesActivity::class.java.name)).setup().also { controller = it }.get()
        val size = screen.findViewById<TextView>(R.id.hintView)
        // The hint may be set after setup returns, so settle waits for it.
        settle { size.text.toString() == "Clear map cache (5.0 MB)" }

        assertEquals("Clear map cache (5.0 MB)", size.text.toString())
        // With a non-empty cache, the row's start layout is enabled.
        assertEquals(true, screen.findViewById<View>(R.id.startLayout).isEnabled)
    }
}
