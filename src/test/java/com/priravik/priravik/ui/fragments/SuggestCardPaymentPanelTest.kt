/*
 * Checks that a card picked in SuggestCardPaymentPanel reaches the host as a fragment result and
 * is logged as an analytics event. The panel is shown over the main screen of a signed-in rider
 * against StandInBackend, and settle waits in turn for the card rows, the enabled confirm button
 * and the result. The screen's controller is kept in mainScreen so tearDown can shut it down.
 */
package com.priravik.priravik.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import analytics.waitForStoredEvent
import androidx.test.core.app.ApplicationProvider
import backend.StandInBackend
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.main.MainActivityV2Test
import com.priravik.priravik.ui.adapters.SuggestedCardItemUI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The card-payment panel: the rider picks one of the saved cards and the host gets it. */
@RunWith(RobolectricTestRunner::class)
class SuggestCardPaymentPanelTest {
    /**
     * Started when the test object is built, one per test, and stopped in tearDown.
     */
    private val backend = StandInBackend().start()

    private var mainScreen: org.robolectric.android.controller.ActivityController<MainActivityV2Test.Screen>? = null

    // The main screen polls the trips until it stops: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        mainScreen?.pause()?.stop()?.destroy()
        backend.stop()
    }

    @Test
    fun theChosenCardReachesTheHost() {
        backend.startSignedIn("+99990008844")
        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { mainScreen = it }.setup().get()
        var result: Bundle? = null
        // The panel returns the card under the key DEFAULT_BANK_CARD_KEY; this listener stores the
        // bundle in result.
        screen.supportFragmentManager.setFragmentResultListener("DEFAULT_BANK_CARD_KEY", screen) { _, bundle -> result = bundle }
        // Two cards with ids 11 and 12; the row at index 1 is the second card, so 12 is the
        // expected id.
        val cards = listOf(SuggestedCardItemUI(11L, 2, "Visa 4242", false), SuggestedCardItemUI(12L, 2, "Mir 1234", false))
        val panel = SuggestCardPaymentPanel.newInstance("trip-7", cards)
        panel.show(screen.supportFragmentManager, "suggestCard")
        // Waits until the RecyclerView shows both card rows, so getChildAt(1) below exists.
        settle { (panel.view?.findViewById<RecyclerView>(R.id.rvCards)?.childCount ?: 0) == 2 }

        val view = panel.requireView()
        assertEquals("Pay with one of your saved cards", view.findViewById<TextView>(R.id.tvHeader).text.toString())
        val confirm = view.findViewById<Button>(R.id.btnConfirm)
        // Confirm stays disabled until a card is picked.
        assertFalse(confirm.isEnabled)
        view.findViewById<RecyclerView>(R.id.rvCards).getChildAt(1).performClick()
        settle { confirm.isEnabled }
        confirm.performClick()
        settle { result != null }

        assertEquals(12L, result!!.getLong("BINDING_ID_VALUE"))
        // The panel is either gone or on its way out, since it closes itself after confirming.
        assertTrue(!panel.isAdded || panel.isRemoving)
        // waitForStoredEvent waits until the event is stored, then last takes the latest one of
        // that name, whose params must contain the chosen id 12.
        val event = waitForStoredEvent(ApplicationProvider.getApplicationContext(), "bSelectBankCardWhenSearching")
            .last { it.name == "bSelectBankCardWhenSearching" }
        assertTrue(event.jsonParams.orEmpty().contains("12"))
    }
}
