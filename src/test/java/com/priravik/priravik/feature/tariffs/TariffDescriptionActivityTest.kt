package com.priravik.priravik.feature.tariffs

import android.app.Activity
import android.webkit.WebView
import backend.StandInBackend
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppStart

/**
 * A tariff's description as the tariff list opens it: the screen's view model (from the app's
 * component) finds no loaded description, fetches the stand-in backend's and shows it as a page.
 */
@RunWith(RobolectricTestRunner::class)
class TariffDescriptionActivityTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun showsTheBackendsDescriptionOfTheTariff() {
        AppStart(backend.baseUrl).start()
        val list = Robolectric.buildActivity(Activity::class.java).setup().get()
        TariffDescriptionActivity.start(list, 2, 0)
        val intent = shadowOf(list).nextStartedActivity
        val screen = Robolectric.buildActivity(TariffDescriptionActivity::class.java, intent).setup().get()

        val page = { shadowOf(screen.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL?.data.orEmpty() }
        settle { page().contains("Comfort") }

        assertTrue(page(), page().contains("<p>Comfort: ") && page().contains("a kilometre"))
    }
}
