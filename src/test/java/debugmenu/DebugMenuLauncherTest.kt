/*
 * Checks that DebugMenuLauncher opens a dialog showing the connection options already stored, and
 * that pressing apply writes the changed switches back and closes the dialog. The test seeds the
 * preference store named by DebugOptionsLogger.STORE and builds a DebugOptionsLogger over that
 * same store. It hands both to the launcher, then finds the dialog by its fragment tag and reads
 * its views. The main looper is idled after opening and again after the click, so posted work such
 * as the dialog's fragment transaction has run before anything is read.
 */
package debugmenu

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import app.log.DebugOptionsLogger
import com.priravik.priravik.R
import com.priravik.priravik.feature.debug.DebugConnectionDialog
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import debugconfig.DebugOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DebugMenuLauncherTest {

    /** A screen on the component, as the app's Hilt screens are. */
    class HostActivity : FragmentActivity(), GeneratedComponentManagerHolder {
        private val manager by lazy { ActivityComponentManager(this) }
        override fun componentManager() = manager
        override fun generatedComponent(): Any = manager.generatedComponent()
        override fun onCreate(savedInstanceState: Bundle?) {
            // The AppCompat theme is set before super.onCreate because AppCompat widgets such as
            // SwitchCompat in the dialog need an AppCompat theme to inflate.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun theMenuShowsTheStoredConnectionOptionsAndApplyStoresTheNewOnes() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val options = activity.getSharedPreferences(DebugOptionsLogger.STORE, Context.MODE_PRIVATE)
        // commit writes synchronously, so the logger and launcher created next already see server
        // on, the local URL and ping on.
        options.edit().putBoolean("devServerStatus", true).putString("devServer", "http://localhost:8080")
            .putBoolean("devHostPingStatus", true).commit()
        // The logger wraps the same preferences object the launcher gets, so values written on
        // apply can be read back through it.
        val debugManager = DebugOptionsLogger(options)

        DebugMenuLauncher(activity, debugManager, options).open()
        shadowOf(Looper.getMainLooper()).idle()
        // The tag must match the one the launcher shows the dialog under; if no fragment is found,
        // the cast of null throws and the test fails here.
        val dialog = activity.supportFragmentManager.findFragmentByTag("DEBUG_MENU_DIALOG_TAG") as DebugConnectionDialog
        val root = dialog.requireView()
        assertEquals("http://localhost:8080", root.findViewById<EditText>(R.id.server_url_input).text.toString())
        assertTrue(root.findViewById<SwitchCompat>(R.id.ping_for_dev_hosts_switch).isChecked)

        // Turning the server change off also clears the ping; the socket is turned off.
        root.findViewById<SwitchCompat>(R.id.change_server_switch).isChecked = false
        root.findViewById<SwitchCompat>(R.id.disable_socket_switch).isChecked = true
        // performClick runs the apply handler directly; the following idle lets the dialog's
        // dismissal go through.
        root.findViewById<android.view.View>(R.id.apply_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The !! makes an option left unset fail the test instead of passing as null.
        assertFalse(debugManager.readOption(DebugOption.IsDevServerEnabledOption)!!)
        assertFalse(debugManager.readOption(DebugOption.IsPingForDevHostsEnabledOption)!!)
        assertTrue(debugManager.readOption(DebugOption.DisableSocketsOption)!!)
        // The URL stays stored even though the server switch was turned off.
        assertEquals("http://localhost:8080", debugManager.readOption(DebugOption.DevServerUrlOption))
        assertNull(activity.supportFragmentManager.findFragmentByTag("DEBUG_MENU_DIALOG_TAG"))
    }
}
