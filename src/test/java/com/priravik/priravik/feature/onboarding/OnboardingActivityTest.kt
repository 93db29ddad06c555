/*
 * Covers OnboardingActivity on two paths. On the first, the screen is reached from the main
 * screen's menu banner. It shows the texts the backend serves for WALLET_NEED_REGISTRATION, and
 * its button returns a result that makes the main screen start CreateCalsavoWalletActivity. On the
 * second, the screen is opened directly for a type the backend has no entry for, and it finishes
 * by itself. Each test signs in first through startSignedIn and the app's auth interactor. Every
 * activity controller is collected so tearDown can pause, stop and destroy it before the backend
 * stops.
 */
package com.priravik.priravik.feature.onboarding

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.trips2.AuthInteractor
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priravik.priravik.R
import com.priravik.priravik.feature.calsavo.CreateCalsavoWalletActivity
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.main.MainActivityV2Test
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The onboarding screen with the backend's onboarding, as the menu's wallet offer opens it. */
@RunWith(RobolectricTestRunner::class)
class OnboardingActivityTest {
    private val backend = StandInBackend().start()
    /**
     * Star-typed so that main screens and onboarding screens can share one list.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    // The main screen polls the trips until it stops: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        screens.forEach { it.pause().stop().destroy() }
        backend.stop()
    }

    /**
     * Signs the phone in on the backend, then runs the app's auth() and waits up to 20 seconds for
     * it to finish. Screens opened afterwards therefore see a logged-in rider.
     */
    private fun signIn() {
        backend.startSignedIn("79990002727")
        val login = runBlocking { provided<AuthInteractor>("authInteractorProvider").auth()!! }
        settle(20_000) { login.isCompleted }
    }

    @Test
    fun theMenusWalletOfferShowsTheBackendsOnboardingWhoseButtonGoesOnToTheWalletsCreation() {
        signIn()
        val main = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { screens += it }.setup().get()
        // Setting selectedItemId moves to the menu tab, which is where the banner is shown.
        main.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.tab_menu
        // The banner view may not exist yet, hence the safe call. isShown also requires every
        // parent to be visible.
        settle { main.findViewById<View>(R.id.calsavoBanner)?.isShown == true }
        // Drops the activities the main screen started during setup, so the next one read is the
        // banner's.
        shadowOf(main).clearNextStartedActivities()
        main.findViewById<View>(R.id.calsavoBanner).performClick()
        settle { shadowOf(main).peekNextStartedActivity() != null }
        // nextStartedActivity consumes the intent. The same intent is then used to build the
        // onboarding screen and to deliver its result.
        val offer = shadowOf(main).nextStartedActivity

        val screen = Robolectric.buildActivity(OnboardingActivity::class.java, offer).also { screens += it }.setup().get()
        // getValue throws if the backend serves nothing for this type, which fails the test before
        // any screen check.
        val served = backend.state.onboardings.getValue("WALLET_NEED_REGISTRATION")
        val button = screen.findViewById<TextView>(R.id.onboardingAction)
        // The texts arrive asynchronously; a non-empty button text is taken as the sign that they
        // have loaded.
        settle { button.text.isNotEmpty() }
        assertEquals(served["Title"], screen.findViewById<TextView>(R.id.onboardingTitle).text.toString())
        assertEquals(served["Description"], screen.findViewById<TextView>(R.id.onboardingDescription).text.toString())
        assertEquals(served["Button"], button.text.toString())
        button.performClick()
        assertTrue(screen.isFinishing)

        // The onboarding screen's result code is fed back to the main screen as the answer to the
        // intent it started, with no data.
        shadowOf(main).receiveResult(offer, shadowOf(screen).resultCode, null)
        // The safe calls make a missing next activity fail as an inequality rather than a
        // NullPointerException.
        assertEquals(CreateCalsavoWalletActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
    }

    @Test
    fun aTypeTheBackendHasNoOnboardingForClosesTheScreen() {
        signIn()
        // SHARED_SEARCH is a type with no served onboarding; the intent is built through the
        // activity's own createIntent.
        val intent = OnboardingActivity.createIntent(ApplicationProvider.getApplicationContext(), "SHARED_SEARCH")
        val screen = Robolectric.buildActivity(OnboardingActivity::class.java, intent).also { screens += it }.setup().get()
        settle { screen.isFinishing }
        assertTrue(screen.isFinishing)
    }
}
