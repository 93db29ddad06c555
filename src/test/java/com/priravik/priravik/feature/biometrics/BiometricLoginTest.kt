package com.priravik.priravik.feature.biometrics

import android.content.Context
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.auth2.AuthStorage
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.main.MainActivityV2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import java.time.Duration
import strings.StringRes

@RunWith(RobolectricTestRunner::class)
class BiometricLoginTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    private fun open(): Pair<BiometricLoginActivity, BiometricLoginViewModel> {
        val screen = Robolectric.buildActivity(BiometricLoginActivity::class.java).setup().get()
        return screen to ViewModelProvider(screen)[BiometricLoginViewModel::class.java]
    }

    private fun BiometricLoginViewModel.enter(vararg digits: Byte) = digits.forEach(::onPinDigit)

    /** Taps the button [label] of the dialog the PIN step shows. */
    private fun BiometricLoginActivity.tapDialogButton(label: String) {
        fun dialog() = supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<DialogFragment>().firstOrNull()?.dialog
        settle { dialog() != null }
        arrayListOf<View>().apply { dialog()!!.window!!.decorView.findViewsWithText(this, label, View.FIND_VIEWS_WITH_TEXT) }
            .single { (it as? android.widget.TextView)?.text?.toString() == label }.performClick()
    }

    /** The splash router's biometric step: a PIN made once (entered twice) lets the rider on to main next time. */
    @Test
    fun aPinMadeOnceLetsTheRiderOnToMainNextTime() {
        val (_, first) = open()
        assertEquals(BiometricFlowStep.CREATE, first.stateLiveData.value)
        first.enter(1, 2, 3, 4)
        first.enter(1, 2, 3, 4)

        val (screen, next) = open()
        assertEquals(BiometricFlowStep.CHECK, next.stateLiveData.value)
        next.enter(1, 2, 3, 5)
        assertEquals(true, next.pinMismatchState.value)
        next.onPinReset()
        next.enter(1, 2, 3, 4)
        // The router reads the mandatory profile fields off the main thread.
        val end = System.currentTimeMillis() + 5000
        while (!screen.isFinishing && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(screen.isFinishing)
        assertEquals(MainActivityV2::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
    }

    /** With biometrics on, the button under the keypad opens their prompt again after a wrong PIN; passed, it lets the
     * rider on to main. */
    @Test
    fun afterAWrongPinTheButtonOpensTheBiometricPromptAgain() {
        Shadow.extract<ShadowBiometricManager>(ApplicationProvider.getApplicationContext<Context>()
            .getSystemService(BiometricManager::class.java)).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
        open().second.apply { enter(1, 2, 3, 4); enter(1, 2, 3, 4); setUseBiometrics(true) }
        val (screen, unlock) = open()
        assertEquals(BiometricFlowStep.CHECK_WITH_BIOMETRICS, unlock.stateLiveData.value)
        // The prompt the screen opens is closed; a wrong PIN is cleared after its red flash.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancelled")
        unlock.enter(4, 3, 2, 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        screen.findViewById<View>(R.id.actionButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull("no biometric prompt", ShadowBiometricPrompt.getCurrentPrompt())
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        settle { screen.isFinishing }
        assertEquals(MainActivityV2::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
    }

    /** Signing out from the unlock screen, once asked, forgets the rider's key and opens the login in a new task. */
    @Test
    fun signingOutFromTheUnlockScreenForgetsTheKeyAndOpensTheLogin() {
        backend.startSignedIn("79990007788")
        open().second.apply { enter(1, 2, 3, 4); enter(1, 2, 3, 4) }
        val (screen, _) = open()
        settle { screen.findViewById<View>(R.id.btnLogout)?.isShown == true }

        while (shadowOf(screen).nextStartedActivity != null) Unit

        screen.findViewById<View>(R.id.btnLogout).performClick()
        screen.tapDialogButton(screen.getString(R.string.pin_logout))
        settle(15_000) { shadowOf(screen).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name }

        val login = shadowOf(screen).nextStartedActivity
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals("", provided<AuthStorage>("authStorageProvider").get().authKey.orEmpty())
    }

    /** Three wrong PINs in a row sign the rider out: the PIN is forgotten and, once told, the rider goes to the login. */
    @Test
    fun threeWrongPinsForgetThePinAndSendTheRiderToTheLogin() {
        backend.startSignedIn("79990007799")
        open().second.apply { enter(1, 2, 3, 4); enter(1, 2, 3, 4) }
        val (screen, unlock) = open()
        while (shadowOf(screen).nextStartedActivity != null) Unit

        repeat(3) { unlock.enter(4, 3, 2, 1); unlock.onPinReset() }
        screen.tapDialogButton(screen.getString(StringRes.understand))
        settle(15_000) { shadowOf(screen).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name }

        assertTrue(shadowOf(screen).nextStartedActivity.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals("", provided<AuthStorage>("authStorageProvider").get().pin.orEmpty())
    }
}
