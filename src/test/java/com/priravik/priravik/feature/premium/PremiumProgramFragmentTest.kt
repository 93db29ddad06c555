package com.priravik.priravik.feature.premium

import android.content.Intent
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import backend.StandInBackend
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.main.MainActivityV2Test
import com.priravik.priravik.struct.SharePromoResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.priravik.feature.widget.TextAccentButton
import android.view.View

/** The promo code screen: the rider's own code, and a friend's code that opens the promotion it gave. */
@RunWith(RobolectricTestRunner::class)
class PremiumProgramFragmentTest {
    private val backend = StandInBackend().start()
    private val phone = "79990006633"

    private val mainScreens = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivityV2Test.Screen>>()

    // The main screen polls the trips until it stops: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        mainScreens.forEach { it.pause().stop().destroy() }
        backend.stop()
    }

    /** The signed-in rider opens the program on the main screen, once the rider's own code is shown. */
    private fun openProgram(): Pair<MainActivityV2Test.Screen, View> {
        backend.startSignedIn(phone)
        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { mainScreens += it }.setup().get()
        val fragment = PremiumProgramFragment.newInstance(false)
        // commitNow attaches the fragment synchronously, so requireView on the next line has a
        // view to return.
        screen.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()
        // settle polls until the code text is filled, which only happens once the backend's answer
        // reaches the fragment.
        settle { view.findViewById<TextView>(R.id.shareCodeText).text.isNotEmpty() }
        return screen to view
    }

    @Test
    fun theRidersCodeShowsAndAFriendsCodeOpensItsPromotion() {
        val (screen, view) = openProgram()
        // The friend's code comes from the backend's own table, so no code is written into the
        // test.
        val friendsCode = backend.state.promoCodeOf("79990006644")
        assertEquals(backend.state.promoCodeOf(phone), view.findViewById<TextView>(R.id.shareCodeText).text.toString())

        val field = view.findViewById<EditText>(R.id.promoCodeEditText)
        field.setText(friendsCode)
        // Only an ACTION_DOWN Enter event is sent, and the field is expected to submit on that
        // alone.
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        // peek leaves the intent in the queue, so nextStartedActivity below still returns it.
        settle { shadowOf(screen).peekNextStartedActivity() != null }
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(PremiumDetailsActivity::class.java.name, started.component?.className)

        // The details screen is built from the very intent the fragment started, so the extras
        // read below are the ones the fragment put in.
        val details = Robolectric.buildActivity(PremiumDetailsActivity::class.java, started).setup().get()
        @Suppress("DEPRECATION")
        assertEquals("Friend's discount", details.intent.getParcelableExtra<SharePromoResponse>("promo")?.name)
        assertEquals("Friend's discount", details.supportActionBar?.title)
    }

    @Test
    fun theKeyboardsSendSubmitsAFriendsCode() {
        val (screen, view) = openProgram()

        // The soft keyboard's Send comes with no key event.
        val field = view.findViewById<EditText>(R.id.promoCodeEditText)
        field.setText(backend.state.promoCodeOf("79990006644"))
        field.onEditorAction(EditorInfo.IME_ACTION_SEND)
        settle { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(PremiumDetailsActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
    }

    @Test
    fun theShareButtonSharesTheRidersCode() {
        val (screen, view) = openProgram()
        val share = view.findViewById<TextAccentButton>(R.id.shareButton)
        val label = arrayListOf<View>().also { share.findViewsWithText(it, "Share the code", View.FIND_VIEWS_WITH_TEXT) }
        assertEquals(1, label.size)

        // Drains the queue of started activities, so the intent read after the click is the
        // chooser and not anything started while opening.
        while (shadowOf(screen).nextStartedActivity != null) Unit
        // Presses the button's first section; the chooser is read straight after, with no settle.
        share.performSectionClick(0)
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val sent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Use my code ${backend.state.promoCodeOf(phone)} for your first ride", sent.getStringExtra(Intent.EXTRA_TEXT))
    }
}
