/*
 * Shows DebtInfoPanel over MainActivityV2Test.Screen with one completed order in StandInBackend,
 * waits for the title to fill, and checks the title and the summary line built from the order
 * count and sum. Tapping the button found by its Later text must remove the panel and store a
 * bArrearsAction analytics event whose params contain later. The activity controller is kept in
 * mainScreen so that tearDown can take the screen through pause, stop and destroy before the
 * backend stops.
 */
package com.priravik.feature.debt.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import analytics.waitForStoredEvent
import androidx.test.core.app.ApplicationProvider
import backend.BackendState
import backend.StandInBackend
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.main.MainActivityV2Test
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The debt panel as the rider sees it: the backend's debt, and a button that closes it. */
@RunWith(RobolectricTestRunner::class)
class DebtInfoPanelTest {
    private val backend = StandInBackend().start()
    private val phone = "+99990008833"

    /**
     * Null until the test builds the screen, so the ?. chain in tearDown skips the screen teardown
     * if the test failed before building it.
     */
    private var mainScreen: org.robolectric.android.controller.ActivityController<MainActivityV2Test.Screen>? = null

    // The main screen polls the trips until it stops: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        mainScreen?.pause()?.stop()?.destroy()
        backend.stop()
    }

    @Test
    fun theUnpaidRideShowsAsADebtAndLaterClosesThePanel() {
        backend.startSignedIn(phone)
        backend.state.orders[78] = BackendState.Order(78, phone, listOf(mapOf("Title" to "Harbour Street 1")),
            "economy", 90.0, BackendState.COMPLETED, 0.0, 0.0, null)
        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { mainScreen = it }.setup().get()
        val panel = DebtInfoPanel()
        panel.show(screen.supportFragmentManager, "fragmentDebtInfo")
        settle { panel.view?.findViewById<TextView>(R.id.title)?.text?.isNotEmpty() == true }

        val view = panel.requireView()
        assertEquals("You have a debt", view.findViewById<TextView>(R.id.title).text.toString())
        // A single order of 90.0 gives the count 1 and the sum 90.00 USD in the details line.
        assertEquals("1 unpaid rides, 90.00 USD", view.findViewById<TextView>(R.id.details).text.toString())
        // single() fails if the panel shows no Later text or shows it more than once.
        val later = arrayListOf<View>().also { view.findViewsWithText(it, "Later", View.FIND_VIEWS_WITH_TEXT) }.single()
        later.performClick()
        // The wait ends as soon as removal starts; the next assertion then requires the panel to
        // be fully detached.
        settle { panel.isRemoving || !panel.isAdded }
        assertTrue(!panel.isAdded)
        // The last event with this name is taken, so an earlier bArrearsAction stored during the
        // run does not decide the check.
        val event = waitForStoredEvent(ApplicationProvider.getApplicationContext(), "bArrearsAction").last { it.name == "bArrearsAction" }
        assertTrue(event.jsonParams.orEmpty().contains("later"))
    }
}
