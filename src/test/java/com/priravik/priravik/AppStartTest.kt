/*
 * Checks application start-up. The manifest's Application holds the singleton component, and
 * AppStart runs the startup initializers and their app-scope work. The application initializer
 * applies the night mode, and activity and fragment components are built from the singleton.
 * Initializer side effects arrive off the caller's thread, so those tests poll each condition
 * until a five-second deadline. They then assert it once more, so a timeout fails on that assert.
 */
package com.priravik.priravik

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.di.ActivityComponent
import app.di.ApplicationComponentImpl
import app.di.FragmentComponent
import com.priravik.core.logger.initializer.LoggerInitializer
import com.priravik.feature.applaunch.initializer.AppLaunchInitializer
import com.priravik.feature.analytics.other.openapplicationtracker.OpenApplicationTrackerInitializer
import com.priravik.feature.analytics.other.openscreentracker.OpenScreenTrackerInitializer
import com.priravik.feature.analytics.other.screenstatetracker.ScreenStateTrackerInitializer
import com.priravik.feature.map.maplibre.MapStartupInitializer
import dagger.hilt.android.internal.managers.ActivityComponentManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppStart

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun manifestApplicationStartsAndHoldsOneSingletonComponent() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertTrue(app is PoehaliApplication)
        assertSame(app, PriravikApplication.getContext())

        // The same component object must come back from generatedComponent and from
        // getAppComponent.
        val component = (app as PriravikApplication).generatedComponent()
        assertTrue(component is ApplicationComponentImpl)
        assertSame(component, PriravikApplication.getAppComponent())
    }

    @Test
    fun startupInitializersRunFromTheManifestOnTheAppScope() {
        // Android starts the manifest's providers at process start; Robolectric leaves that out.
        // create() of each initializer resolves its entry point on the singleton component and returns.
        val run = AppStart("http://localhost:9/").start()
        val app = run.app
        // initializers maps each initializer class name to a Boolean; the check lists every name
        // mapped to false, so a failure names the initializer.
        assertEquals(emptyList<String>(), run.initializers.filterValues { !it }.keys.toList())
        // containsAll lets AppStart run more initializers than these six.
        assertTrue(run.initializers.keys.containsAll(listOf(
            MapStartupInitializer::class.java.name,
            LoggerInitializer::class.java.name,
            AppLaunchInitializer::class.java.name,
            OpenApplicationTrackerInitializer::class.java.name,
            OpenScreenTrackerInitializer::class.java.name,
            ScreenStateTrackerInitializer::class.java.name,
        )))

        // The screen-state tracker registers its receiver from the app scope, off the caller's thread.
        val deadline = System.currentTimeMillis() + 5_000
        // Re-reads the registered receivers on each call, looking for one whose filter has
        // ACTION_SCREEN_OFF.
        fun screenReceiverRegistered() = shadowOf(app).registeredReceivers
            .any { it.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF) }
        while (!screenReceiverRegistered() && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertTrue(screenReceiverRegistered())
        // The launch state is built once, on the app scope, and rewrites the launch preferences.
        val prefs = app.getSharedPreferences("priravik", Context.MODE_PRIVATE)
        // first_open reads as true while absent, so the loop waits until it has been written as
        // false.
        while (prefs.getBoolean("first_open", true) && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertFalse(prefs.getBoolean("first_open", true))
    }

    @Test
    fun theApplicationInitializerAppliesTheThemeOfTheBuild() {
        // Resets the night mode first, because it is static and would otherwise carry over between
        // tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
        // The build AppStart makes is debuggable: it takes the theme override stored in the app's
        // preferences (a release build would always take the light theme).
        ApplicationProvider.getApplicationContext<Application>()
            .getSharedPreferences("priravik", Context.MODE_PRIVATE).edit().putString("override_theme_code", "dark").commit()

        AppStart("http://localhost:9/").start()

        val deadline = System.currentTimeMillis() + 5_000
        // Waits for MODE_NIGHT_YES, the mode the stored dark override must produce.
        while (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES &&
            System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun activityAndFragmentComponentsComeFromTheSingletonComponent() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).create().get()
        val manager = ActivityComponentManager(activity)

        // generatedComponent is called twice to show that the manager keeps one component per
        // activity.
        val activityComponent = manager.generatedComponent()
        assertTrue(activityComponent is ActivityComponent)
        assertSame(activityComponent, manager.generatedComponent())

        val fragmentComponent = (activityComponent as ActivityComponent)
            .fragmentComponentBuilder().fragment(Fragment()).build()
        assertTrue(fragmentComponent is FragmentComponent)
    }
}
