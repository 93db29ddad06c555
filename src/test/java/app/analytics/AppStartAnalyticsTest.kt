/*
 * Builds AppStartAnalytics over a recording handler, with LaunchState and PushTracker sharing one
 * default preference storage. It checks what the splash screen sends: a first-open referrer event
 * taken from a stored install deep link, the splash open and the push click. It also checks
 * permission results, and the app-start source with a location only when one is known.
 */
package app.analytics

import account.StorageFactory
import analytics2.AnalyticsEvent2
import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.launch.LaunchState
import app.log.NullLogger
import buildconfig.BuildConfiguration
import geo.GeoLocation
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartAnalyticsTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val events = mutableListOf<AnalyticsEvent2>()
    private val prefs = StorageFactory.defaultStorage(app)

    /**
     * Each call makes a fresh tracker over the same preferences, so a second call sees the state
     * the first one left there.
     */
    private fun tracker(): PermissionEvents {
        val config = BuildConfiguration(1)
        val analytics = analytics2.EventHandler { events += it }
        return AppStartAnalytics(analytics, LaunchState(app, prefs, NullLogger(), config), config, prefs, PushTracker(analytics))
    }

    @Test
    fun firstOpenSendsTheInstallReferrerThenTheSplashAndThePushClick() {
        // The refOrgId query value, 42, is expected to come out as initial_ref_id.
        prefs.putString("install_app_deeplink", "https://x.test/?refOrgId=42#Intent;end")
        val splash = tracker()

        // The notification message id from the intent is carried as the push event's id.
        splash.onPermissionIntent(Intent().putExtra("extraNotificationClickMessageId", "m1"))

        assertEquals(listOf("first_open_custom", "pSplashScreenOpen", "cUniversalPush"), events.map { it.name })
        assertEquals(mapOf("initial_ref_id" to "42"), events[0].params)
        assertEquals("m1", events[2].params["id"])

        // A later launch is no first open: no referrer event.
        events.clear()
        // On a later launch there is no referrer event, but a null intent still produces the push
        // event.
        tracker().onPermissionIntent(null)
        assertEquals(listOf("pSplashScreenOpen", "cUniversalPush"), events.map { it.name })
    }

    @Test
    fun permissionResultIsSentOnlyForANamedPermission() {
        val splash = tracker()
        val activity = Robolectric.buildActivity(Activity::class.java).get()

        // A permission with an empty name sends nothing.
        splash.onPermissionResult(activity, "", granted = true, screen = "map")
        splash.onPermissionResult(activity, "location", granted = false, screen = "map")

        // A denial is sent as button "no", and the screen is sent as "name".
        assertEquals(listOf(mapOf("type" to "location", "button" to "no", "name" to "map")), events.map { it.params })
    }

    @Test
    fun appStartCarriesItsSourceAndTheLocationOnlyWhenKnown() {
        val splash = tracker()

        // Coordinates are sent as the strings "55.5" and "37.25"; with a null location, lat and
        // lon are left out.
        splash.trackAppStart(GeoLocation(55.5, 37.25), "auto")
        splash.trackAppStart(null, "locale")

        assertEquals(
            listOf(mapOf("source" to "auto", "lat" to "55.5", "lon" to "37.25"), mapOf("source" to "locale")),
            events.map { it.params },
        )
    }
}
