/*
 * Opens the photo viewer through its launch helper from a plain host activity and builds the
 * viewer from the intent the host recorded. The viewer must show the given title and finish when
 * the home item is chosen.
 */
package com.priravik.priravik.feature.photo

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** The photo viewer as a screen opens it (the shared trip's driver photo): the photo's title, and back closes it. */
@RunWith(RobolectricTestRunner::class)
class ViewPhotoActivityTest {

    @Test
    fun thePhotoOpensUnderItsTitleAndTheHomeButtonClosesIt() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ViewPhotoActivity.launch(host, "http://localhost:9/driver.jpg", "Driver Ann", null)
        // Robolectric records the intent rather than opening the viewer, so the test builds the
        // viewer from it.
        val opened = shadowOf(host).nextStartedActivity

        val screen = Robolectric.buildActivity(ViewPhotoActivity::class.java, opened).setup().get()
        assertEquals("Driver Ann", screen.supportActionBar?.title)

        // Choosing the home item is what must close the viewer.
        screen.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(screen.isFinishing)
    }
}
