/*
 * Drives the tax id screen and the identity requirements screen as real activities against
 * StandInBackend. signIn logs a phone in over the test sockets, starts the app on the backend's
 * URL and stores the user; this has to happen before any screen is built. The first test checks
 * what the backend's profile holds after submitting; the second feeds results back with
 * receiveResult and checks that only a result flagged as skipped closes the requirements screen.
 */
package com.priravik.priravik.feature.cpf

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import app.auth2.AuthStorage
import app.user.SetUserUseCase
import backend.StandInBackend
import backend.provided
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import identity.MiveTec
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppStart
import users.User
import websocket2.TestSockets

/** The identity steps as the app's component builds them, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class CPFActivityTest {
    /**
     * A new backend for each test, stopped again in tearDown.
     */
    private val backend = StandInBackend().start()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() = backend.stop()

    private fun signIn(phone: String) {
        // The login over the test sockets yields the auth key that the stored user then carries.
        val authKey = TestSockets.login(backend, phone)
        AppStart(backend.baseUrl).start()
        // The user is stored before any screen reads it; runBlocking waits until setUser has
        // finished.
        runBlocking { SetUserUseCase { provided<AuthStorage>("authStorageProvider") }.setUser(User(phone, 1, authKey, "", null, "", true, false)) }
    }

    @Test
    fun theTypedTaxIdAndBirthdayAreStoredInTheRidersProfile() {
        signIn("79990005511")
        val screen = Robolectric.buildActivity(CPFActivity::class.java, CPFActivity.createIntent(context, true)).setup().get()

        // Typed with its punctuation; the check below compares digits only.
        screen.findViewById<EditText>(R.id.etCpf).setText("123.456.789-01")
        screen.findViewById<EditText>(R.id.etBirthday).setText("01.02.1990")
        screen.findViewById<TextAccentButton>(R.id.accentButton).performSectionClick(0)
        settle { backend.state.profiles["79990005511"]?.get("IdentityCard") != null }

        // The check stores the digits; the profile edit that follows may store the typed form.
        assertEquals("12345678901", (backend.state.profiles["79990005511"]?.get("IdentityCard") as String).filter { it.isDigit() })
        assertEquals("01.02.1990", backend.state.profiles["79990005511"]?.get("BirthDate"))
        // The check's message shown and gone, the screen closes with the result.
        settle(10_000) { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun theRequirementsScreenOpensTheTaxIdStepAndClosesWhenItIsSkipped() {
        signIn("79990005522")
        val intent = ConfirmIdentityActivity.createIntent(context, MiveTec(true, true, true))
        val screen = Robolectric.buildActivity(ConfirmIdentityActivity::class.java, intent).setup().get()

        screen.findViewById<android.view.View>(R.id.identitySubmit).performClick()
        val started = shadowOf(screen).nextStartedActivityForResult
        assertEquals(CPFActivity::class.java.name, started.intent.component?.className)
        // The requirements screen opens the tax id step with skipping allowed.
        assertTrue(started.intent.getBooleanExtra("extraSkipAvailable", false))

        // A cancel that is not a skip leaves the requirements screen open, and its button opens
        // the step again.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_CANCELED, Intent().putExtra("extraSkipClicked", false))
        assertFalse(screen.isFinishing)
        screen.findViewById<android.view.View>(R.id.identitySubmit).performClick()
        val again = shadowOf(screen).nextStartedActivityForResult
        // A cancel flagged as a skip closes the requirements screen.
        shadowOf(screen).receiveResult(again.intent, Activity.RESULT_CANCELED, Intent().putExtra("extraSkipClicked", true))
        assertTrue(screen.isFinishing)
    }
}
