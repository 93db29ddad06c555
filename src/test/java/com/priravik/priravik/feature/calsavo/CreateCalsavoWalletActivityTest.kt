package com.priravik.priravik.feature.calsavo

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView
import app.trips2.AuthInteractor
import backend.provided
import com.priravik.priravik.feature.onboarding.OnboardingActivity
import kotlinx.coroutines.runBlocking
import androidx.appcompat.widget.SwitchCompat
import androidx.test.core.app.ApplicationProvider
import backend.StandInBackend
import backend.startSignedIn
import com.google.android.material.textfield.TextInputLayout
import com.mukeshsolanki.OtpView
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Creating the wallet: the owner's name, then the code the backend sent, opens the wallet at the backend. */
@RunWith(RobolectricTestRunner::class)
class CreateCalsavoWalletActivityTest {
    /**
     * Started as the test object is built, so each test method gets its own backend.
     */
    private val backend = StandInBackend().start()
    private val phone = "79990007711"
    /**
     * Every controller built here is kept so tearDown can take its screen down.
     */
    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<CreateCalsavoWalletActivity>>()

    @After
    fun tearDown() {
        // The screens are paused, stopped and destroyed before the backend stops, so none is still
        // calling it.
        screens.forEach { it.pause().stop().destroy() }
        backend.stop()
    }

    private fun openAndSubmit(name: String): CreateCalsavoWalletActivity {
        backend.startSignedIn(phone)
        // The login stores the backend's onboardings (the opened wallet's among them).
        val login = runBlocking { provided<AuthInteractor>("authInteractorProvider").auth()!! }
        // The login gets a longer bound than the later waits.
        settle(20_000) { login.isCompleted }
        val screen = Robolectric.buildActivity(CreateCalsavoWalletActivity::class.java,
            CreateCalsavoWalletActivity.newIntent(ApplicationProvider.getApplicationContext())).also { screens += it }.setup().get()
        // The form is filled only after the screen has put the signed-in phone into etPhone.
        settle { screen.findViewById<EditText>(R.id.etPhone)?.text?.isNotEmpty() == true }

        screen.findViewById<EditText>(R.id.etName).setText(name)
        screen.findViewById<EditText>(R.id.etSurname).setText("Lee")
        screen.findViewById<SwitchCompat>(R.id.agreeSwitch).isChecked = true
        // Moves the main looper's clock forward 300 ms, so tasks posted by the edits and the
        // switch run before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // Section 0 of the button is the one tapped as submit.
        screen.findViewById<TextAccentButton>(R.id.submitButton).performSectionClick(0)
        return screen
    }

    @Test
    fun theNameAndTheSentCodeOpenTheWalletAndItsOnboardingEndsTheScreen() {
        val screen = openAndSubmit("Ann")
        // Both must hold: the code view is shown, and the backend has stored a code under
        // "calsavo:" plus the phone.
        settle { screen.findViewById<OtpView>(R.id.pvOtpCode) != null && backend.state.codes["calsavo:$phone"] != null }

        screen.findViewById<OtpView>(R.id.pvOtpCode).setText(backend.state.codes.getValue("calsavo:$phone").code)
        // "Next" is tapped where it is drawn: a view drawn over it would take the tap.
        val next = screen.findViewById<TextAccentButton>(R.id.btnSubmit)
        // getLocationInWindow fills [x, y]. For a button at (40, 900) sized 200×60, the tap lands
        // at (140, 930).
        val at = IntArray(2).also { next.getLocationInWindow(it) }
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            // Each event has down and event time 0 and meta state 0. It goes through the decor
            // view, so the tap takes the same path a finger's would.
            screen.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, at[0] + next.width / 2f, at[1] + next.height / 2f, 0))
        }
        // A started activity is the sign the code was accepted; the owner's name is checked only
        // after it.
        settle { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals("Ann Lee", backend.state.wallets.getValue(phone).owner)

        // The opened wallet's onboarding, read through, ends the screen with the wallet made.
        val connected = shadowOf(screen).nextStartedActivity
        assertEquals("WALLET_CONNECTED", connected.getStringExtra("extraType"))
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, connected).setup().get()
        settle { onboarding.findViewById<TextView>(R.id.onboardingAction).text.isNotEmpty() }
        onboarding.findViewById<TextView>(R.id.onboardingAction).performClick()
        // Hands the onboarding's result code back to the screen as the result of the intent it
        // started.
        shadowOf(screen).receiveResult(connected, shadowOf(onboarding).resultCode, null)
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun withoutANameNoCodeIsAskedFor() {
        val screen = openAndSubmit("")
        // The condition never holds, so this line only waits out its 500 bound, giving a request
        // time to reach the backend if one were sent.
        settle(500) { false }

        assertTrue(screen.findViewById<TextInputLayout>(R.id.nameLayout).isErrorEnabled)
        // No code may be stored for the phone.
        assertNull(backend.state.codes["calsavo:$phone"])
    }
}
