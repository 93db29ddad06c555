/*
 * Tests AppUpdateActivity in two ways. First it is opened directly from
 * AppUpdateIntents.createIntent in HARD and SOFT mode. The HARD screen shows the hard title, hides
 * bSkip and ignores back, and its update button starts an ACTION_VIEW intent for the store
 * address. The SOFT screen finishes when bSkip is clicked. Two further tests start the app on a
 * backend whose storeUpdate is set and launch the splash. When a user is stored and login
 * succeeds, the next screen is the SOFT offer. When no user is stored and login is refused, the
 * login screen opens first and the HARD offer opens after it. Each backend test stops its backend
 * in finally.
 */
package com.priravik.feature.appupdate

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.R
import app.auth2.AuthStorage
import app.log.DebugOptionsLogger
import app.user.SetUserUseCase
import backend.StandInBackend
import backend.provided
import com.priravik.priravik.feature.login.settle
import debugconfig.DebugOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppStart
import users.User

/** The update offer the splash opens: a hard one only leads to the store, a soft one can be skipped. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateActivityTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val store = "https://store.example.test/app"

    /**
     * Idles the main looper after setup, so work the screen posts while starting has run before
     * any assertion.
     */
    private fun open(mode: AppUpdateIntents.UpdateMode) =
        Robolectric.buildActivity(AppUpdateActivity::class.java, AppUpdateIntents.createIntent(context, store, mode)).setup()
            .also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun aHardUpdateCannotBeSkippedAndItsButtonOpensTheStore() {
        val controller = open(AppUpdateIntents.UpdateMode.HARD)
        val screen = controller.get()
        assertEquals(context.getString(R.string.hard_update_title), screen.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.bSkip).visibility)

        // In HARD mode a back press must leave the screen open.
        screen.onBackPressedDispatcher.onBackPressed()
        assertEquals(false, screen.isFinishing)
        // The click goes to section 0 of the TextAccentButton.
        screen.findViewById<TextAccentButton>(R.id.bUpdate).performSectionClick(0)
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(store, opened.dataString)
        controller.destroy()
    }

    @Test
    fun aSoftUpdateIsSkipped() {
        val controller = open(AppUpdateIntents.UpdateMode.SOFT)
        controller.get().findViewById<View>(R.id.bSkip).performClick()
        assertTrue(controller.get().isFinishing)
        controller.destroy()
    }

    @Test
    fun whenTheServerOffersAnUpdateAtLoginTheSplashOpensTheSoftOffer() {
        val backend = StandInBackend().start()
        try {
            val start = AppStart(backend.baseUrl).start()
            // The IsSplashPermissionDisabledOption debug option is committed before launch, so the
            // splash reads it.
            start.app.getSharedPreferences(DebugOptionsLogger.STORE, Context.MODE_PRIVATE).edit()
                .putBoolean(DebugOption.IsSplashPermissionDisabledOption.key, true).commit()
            val phone = "99990003355"
            val pending = backend.state.issueCode(phone, 4)
            backend.state.confirm(phone, pending.code)
            // Issuing and confirming a code and then storing the user with its authKey makes the
            // splash's login succeed.
            SetUserUseCase { provided<AuthStorage>("authStorageProvider") }.setUser(User(phone, 0, pending.authKey, "", null, "", false, false))
            backend.state.storeUpdate = store

            val offer = start.launch().runFor(20.0).nextScreen()!!
            assertEquals(AppUpdateActivity::class.java.name, offer.component?.className)
            assertEquals(store, AppUpdateIntents.getMarketUrl(offer))
            // The rider's login succeeded: the offer can be skipped.
            assertEquals(AppUpdateIntents.UpdateMode.SOFT, AppUpdateIntents.getMode(offer))
        } finally {
            backend.stop()
        }
    }

    @Test
    fun whenTheServerRefusesALoginWithAnUpdateTheSplashOpensTheHardOffer() {
        val backend = StandInBackend().start()
        try {
            val start = AppStart(backend.baseUrl).start()
            start.app.getSharedPreferences(DebugOptionsLogger.STORE, Context.MODE_PRIVATE).edit()
                .putBoolean(DebugOption.IsSplashPermissionDisabledOption.key, true).commit()
            // No user is stored in this test, so the backend refuses the login.
            backend.state.storeUpdate = store

            start.launch().runFor(20.0)
            // The refused login sends the rider to the login screen; the offer opens over it.
            val opened = mutableListOf(start.nextScreen()!!)
            // Drains every started activity into the list on each poll and stops once a second
            // screen has appeared.
            settle { opened.addAll(generateSequence { shadowOf(start.app).nextStartedActivity }); opened.size > 1 }
            // single fails unless exactly one of the started screens is the offer.
            val offer = opened.single { it.component?.className == AppUpdateActivity::class.java.name }
            assertEquals(store, AppUpdateIntents.getMarketUrl(offer))
            assertEquals(AppUpdateIntents.UpdateMode.HARD, AppUpdateIntents.getMode(offer))
        } finally {
            backend.stop()
        }
    }
}
