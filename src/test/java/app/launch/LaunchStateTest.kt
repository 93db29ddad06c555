/*
 * Checks LaunchState over the app's default storage. The first LaunchState built on that storage
 * reports a tracked first open and takes a deeplink from an install-referrer URL. A later one with
 * a higher version code reports a version change and ignores the referrer. extractDeeplink decodes
 * a referrer and returns what follows the deeplink marker. It returns an empty string when there
 * is no marker.
 */
package app.launch

import account.StorageFactory
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.log.NullLogger
import buildconfig.BuildConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchStateTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun launch(versionCode: Int) =
        LaunchState(app, StorageFactory.defaultStorage(app), NullLogger(), BuildConfiguration(versionCode))

    @Test
    fun firstLaunchTakesTheDeeplinkAndALaterLaunchOfANewVersionDoesNot() {
        val first = launch(versionCode = 7)
        assertTrue(first.isFirstOpenTracked())
        assertFalse(first.isVersionChanged())
        // The referrer is encoded twice over: after handling, the stored deeplink still holds one
        // layer, so %253F ends as %3F.
        first.handleDeeplinkUrl("https://x.test/?ref=1%26deeplink%3Dpromo%253Fid%253D5")
        assertEquals("promo%3Fid%3D5", first.getDeeplinkFlow().value)

        // Same storage as the first launch, so it sees the first launch's record and the older
        // version code.
        val second = launch(versionCode = 8)
        assertFalse(second.isFirstOpenTracked())
        assertTrue(second.isVersionChanged())
        second.handleDeeplinkUrl("ref=1&deeplink=other")
        // A later launch leaves the deeplink empty even though the referrer carries one.
        assertEquals("", second.getDeeplinkFlow().value)
    }

    @Test
    fun deeplinkIsWhatFollowsTheMarkerAfterDecoding() {
        assertEquals("promo?id=5", LaunchState.extractDeeplink("ref=1&deeplink=promo%3Fid%3D5"))
        assertEquals("", LaunchState.extractDeeplink("ref=1"))
    }
}
