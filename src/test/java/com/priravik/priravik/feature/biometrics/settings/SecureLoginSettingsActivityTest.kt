/*
 * Exercises the secure login settings through the app's own component and StandInBackend. Most
 * tests first make a PIN on BiometricLoginActivity, entering the same digits twice. They then use
 * the settings page to change the PIN, turn it off or switch biometrics, and check the effect by
 * building a fresh unlock activity and reading its view model's step or event. signIn sets the
 * backend's USE_BIOMETRICS parameter, reloads the parameter sources and waits for the auth job;
 * only the tests that need a full session call it.
 */
package com.priravik.priravik.feature.biometrics.settings

import android.content.Context
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.auth2.AuthStorage
import app.settings2.SourceReloader
import app.source.SettingSource
import app.trips2.AuthInteractor
import app.user.GetUserUseCase
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.biometrics.BiometricEventType
import com.priravik.priravik.feature.biometrics.BiometricFlowStep
import com.priravik.priravik.feature.biometrics.BiometricLoginActivity
import com.priravik.priravik.feature.biometrics.BiometricLoginViewModel
import com.priravik.priravik.feature.biometrics.BiometricPinFragment
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.profile.ProfileActivity
import com.priravik.priravik.feature.splash.SplashRouter
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager

/** The secure login settings (opened from the profile page) as the app's component builds them. */
@RunWith(RobolectricTestRunner::class)
class SecureLoginSettingsActivityTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    /** A rider signed in on the stand-in backend, whose parameters make the PIN optional. */
    private fun signIn() {
        // The parameter is set before sign-in and reload, so the reloaded sources carry OPTIONAL.
        backend.state.parameters["USE_BIOMETRICS"] = "OPTIONAL"
        backend.startSignedIn("79990007766")
        // Reloading applies the new USE_BIOMETRICS value before auth() runs.
        runBlocking { SourceReloader { provided<Set<SettingSource>>("parameterSourcesProvider") }.reload("priravik") }
        // The !! asserts that auth() returned a job, and settle waits up to 20 seconds for it to
        // complete.
        val login = runBlocking { provided<AuthInteractor>("authInteractorProvider").auth()!! }
        settle(20_000) { login.isCompleted }
    }

    private fun BiometricLoginViewModel.enter(vararg digits: Byte) = digits.forEach(::onPinDigit)

    /** "Change the PIN" opens the PIN step; the new PIN entered twice is the one the unlock screen checks next. */
    @Test
    fun aPinChangedInTheSettingsIsTheOneCheckedNextTime() {
        val unlock = Robolectric.buildActivity(BiometricLoginActivity::class.java).setup().get()
        // The same four digits twice create and confirm the PIN that the later checks rely on.
        ViewModelProvider(unlock)[BiometricLoginViewModel::class.java].apply { enter(1, 2, 3, 4); enter(1, 2, 3, 4) }

        val screen = Robolectric.buildActivity(SecureLoginSettingsActivity::class.java).setup().get()
        // Clicking this row must put a BiometricPinFragment into a child fragment manager, as
        // checked below.
        screen.findViewById<android.view.View>(R.id.llUseAllParks).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val pinStep = screen.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
        assertEquals(true, pinStep.any { it is BiometricPinFragment })
        val settings = ViewModelProvider(screen)[BiometricLoginViewModel::class.java]
        // On the settings page the flow starts in MODIFY.
        assertEquals(BiometricFlowStep.MODIFY, settings.stateLiveData.value)
        // The digits 5678, entered twice, replace 1234, and the MODIFIED event confirms the save.
        settings.enter(5, 6, 7, 8)
        settings.enter(5, 6, 7, 8)
        assertEquals(BiometricEventType.MODIFIED, settings.eventLiveData.value)
        // The saved PIN leads back to the settings page.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, screen.findViewById<View>(R.id.llUseAllParks)?.isShown)

        // A fresh unlock screen must reject the old PIN 1234 and then accept 5678.
        val next = ViewModelProvider(Robolectric.buildActivity(BiometricLoginActivity::class.java).setup().get())[BiometricLoginViewModel::class.java]
        next.enter(1, 2, 3, 4)
        assertEquals(true, next.pinMismatchState.value)
        next.onPinReset()
        next.enter(5, 6, 7, 8)
        assertEquals(BiometricEventType.CHECKED, next.eventLiveData.value)
    }

    /** The start's PIN offer skipped, a PIN then made in the settings is asked at the next start. */
    @Test
    fun aPinMadeInTheSettingsAfterTheStartsOfferWasSkippedIsAskedAtTheNextStart() {
        signIn()
        val offer = Robolectric.buildActivity(BiometricLoginActivity::class.java).setup().get()
        // The start's offer is skipped before any PIN exists.
        ViewModelProvider(offer)[BiometricLoginViewModel::class.java].onSkipBiometrics()
        val screen = Robolectric.buildActivity(SecureLoginSettingsActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.llUseAllParks).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ViewModelProvider(screen)[BiometricLoginViewModel::class.java].apply { enter(1, 2, 3, 4); enter(1, 2, 3, 4) }

        // Asked with an empty intent, the splash router must now route to the unlock screen,
        // because a PIN was made in the settings.
        val next = runBlocking { provided<SplashRouter>("splashRouterProvider").getNextDestinationIntent(android.content.Intent(), screen) }
        assertEquals(BiometricLoginActivity::class.java.name, next.component?.className)
    }

    /** The profile's row says the protection is on once a PIN is made, and opens the settings. */
    @Test
    fun theProfilesSecureLoginRowOpensTheSettings() {
        signIn()
        val unlock = Robolectric.buildActivity(BiometricLoginActivity::class.java).setup().get()
        ViewModelProvider(unlock)[BiometricLoginViewModel::class.java].apply { enter(1, 2, 3, 4); enter(1, 2, 3, 4) }
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        // The profile panel appears after its data loads, so the test waits for it.
        settle { profile.findViewById<View>(R.id.secureLoginPanel)?.isShown == true }
        assertEquals(profile.getString(R.string.profile_secureLoginOn), profile.findViewById<android.widget.TextView>(R.id.secureLoginStatus).text.toString())

        profile.findViewById<View>(R.id.secureLoginPanel).performClick()

        // The click must start SecureLoginSettingsActivity, read back through nextStartedActivity.
        assertEquals(SecureLoginSettingsActivity::class.java.name, shadowOf(profile).nextStartedActivity?.component?.className)
    }

    /** "Turn off the PIN", confirmed, forgets the PIN and closes the settings. */
    @Test
    fun aPinTurnedOffInTheSettingsIsForgotten() {
        signIn()
        val unlock = Robolectric.buildActivity(BiometricLoginActivity::class.java).setup().get()
        ViewModelProvider(unlock)[BiometricLoginViewModel::class.java].apply { enter(1, 2, 3, 4); enter(1, 2, 3, 4) }
        // Reads the user from the component's AuthStorage, the store the unlock screen's PIN is
        // checked against here.
        val keys = GetUserUseCase { provided<AuthStorage>("authStorageProvider") }
        assertEquals(true, keys.getUser().pin.isNotBlank())

        val screen = Robolectric.buildActivity(SecureLoginSettingsActivity::class.java).setup().get()
        // The row is awaited and clicked, which brings up a confirmation dialog in a child
        // fragment manager.
        settle { screen.findViewById<View>(R.id.flSwFacadeMargin)?.isShown == true }
        screen.findViewById<View>(R.id.flSwFacadeMargin).performClick()
        fun question() = screen.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<DialogFragment>().firstOrNull()?.dialog
        settle { question() != null }
        // The disable button is found by its text in the dialog's window; single() fails if that
        // text matches no TextView or more than one.
        arrayListOf<View>().apply {
            question()!!.window!!.decorView.findViewsWithText(this, screen.getString(R.string.secure_login_disable), View.FIND_VIEWS_WITH_TEXT)
        }.single { (it as? android.widget.TextView)?.text?.toString() == screen.getString(R.string.secure_login_disable) }.performClick()
        // Confirming closes the settings, after which the stored PIN must be the empty string.
        settle { screen.isFinishing }

        assertEquals("", keys.getUser().pin)
    }

    /** On a device that can use biometrics, turning secure login on makes the next unlock ask for them; turned off,
     * they stay off when the settings page comes back from the PIN step. */
    @Test
    fun turningBiometricsOnInTheSettingsMakesTheUnlockAskForThemAndOffKeepsThemOff() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Strong biometrics are made available, so the swFacade switch is expected to start
        // enabled and unchecked.
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
        val unlock = Robolectric.buildActivity(BiometricLoginActivity::class.java).setup().get()
        ViewModelProvider(unlock)[BiometricLoginViewModel::class.java].apply { enter(1, 2, 3, 4); enter(1, 2, 3, 4) }

        val screen = Robolectric.buildActivity(SecureLoginSettingsActivity::class.java).setup().get()
        val switch = screen.findViewById<SwitchCompat>(R.id.swFacade)
        assertEquals(true, screen.findViewById<View>(R.id.swUsePromocodes).isShown && switch.isEnabled && !switch.isChecked)
        // Checking the switch turns biometrics on, so the next unlock must start in
        // CHECK_WITH_BIOMETRICS.
        switch.performClick()

        val next = ViewModelProvider(Robolectric.buildActivity(BiometricLoginActivity::class.java).setup().get())[BiometricLoginViewModel::class.java]
        assertEquals(BiometricFlowStep.CHECK_WITH_BIOMETRICS, next.stateLiveData.value)

        // Turned off on the settings page, whose view is then made again on the way back from the PIN step.
        val again = Robolectric.buildActivity(SecureLoginSettingsActivity::class.java).setup().get()
        // Biometrics are on from the first half, so this click is expected to turn the switch off.
        again.findViewById<SwitchCompat>(R.id.swFacade).performClick()
        // Opening the PIN step and backing out rebuilds the settings view. The switch must still
        // be unchecked afterwards, and a new unlock must start in plain CHECK.
        again.findViewById<View>(R.id.llUseAllParks).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        again.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(again.findViewById<SwitchCompat>(R.id.swFacade).isChecked)
        val last = ViewModelProvider(Robolectric.buildActivity(BiometricLoginActivity::class.java).setup().get())[BiometricLoginViewModel::class.java]
        assertEquals(BiometricFlowStep.CHECK, last.stateLiveData.value)
    }
}
