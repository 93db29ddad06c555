/*
 * Runs AppsFlyerInitializer on the application, then reads two Hilt entry points. The
 * deepLinkStore the AppsFlyer start-up uses must be the very object the launch entry point returns
 * as its launch helper.
 */
package com.priravik.feature.analytics.appsflyer

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.priravik.feature.applaunch.initializer.AppLaunchInitializer
import dagger.hilt.android.EntryPointAccessors
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppsFlyerInitializerTest {

    @Test
    fun theInitializerStartsWithTheAppsServicesAndItsLaunchState() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        AppsFlyerInitializer().create(app)

        val services = EntryPointAccessors.fromApplication(app, AppsFlyerInitializer.AppsFlyerStartupEntryPoint::class.java)
        val launch = EntryPointAccessors.fromApplication(app, AppLaunchInitializer.AppLaunchEntryPoint::class.java)
        // The deep link the SDK reports goes to the launch state the app's start reads.
        assertSame(launch.getLaunchHelper(), services.deepLinkStore)
    }
}
