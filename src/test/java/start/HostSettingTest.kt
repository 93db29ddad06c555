package start

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import com.priravik.core.logger.initializer.LoggerInitializer
import dagger.hilt.android.EntryPointAccessors
import debugconfig.DebugOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HostSettingTest {

    private fun loggerSettings() = EntryPointAccessors.fromApplication(
        ApplicationProvider.getApplicationContext<Context>(), LoggerInitializer.LoggerComponent::class.java
    ).loggerSettings

    @Test
    fun aDebuggableBuildTakesItsHostFromTheDevServerOptionsAReleaseBuildHasNone() {
        assertNull(loggerSettings().readOption(DebugOption.DevServerUrlOption))
        assertEquals(false, loggerSettings().readOption(DebugOption.DebugManagerAvailableOption))

        AppStart("http://localhost:9/").start()

        val debug = loggerSettings()
        assertEquals(true, debug.readOption(DebugOption.DebugManagerAvailableOption))
        assertEquals(true, debug.readOption(DebugOption.IsDevServerEnabledOption))
        assertEquals("http://localhost:9/", debug.readOption(DebugOption.DevServerUrlOption))
        // Options not stored read as their defaults.
        assertFalse(debug.readOption(DebugOption.IsSplashPermissionDisabledOption)!!)
        assertEquals(10L, debug.readOption(DebugOption.RefreshPeriodSecondsOption))
    }
}
