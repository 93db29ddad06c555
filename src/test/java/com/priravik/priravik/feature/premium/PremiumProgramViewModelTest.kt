/*
 * Signs a rider in by confirming a backend-issued code and writing the session through
 * AuthPreferences built on the app's account storages. It then takes the promo program view model
 * from a main screen. await polls a value until it is non-null, running the main looper between
 * tries so posted work and LiveData updates land. The test reads the rider's code from
 * premiumStatus, activates a friend's code in lower case, and activates it again to see the second
 * attempt refused.
 */
package com.priravik.priravik.feature.premium

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import account.StorageFactory
import app.account.AuthSession
import app.auth3.AuthPreferences
import backend.StandInBackend
import com.priravik.priravik.feature.main.MainActivityV2Test
import dagger.Lazy
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppStart

/** The promo program's view model as the main screen's component makes it: the rider's own code, and a friend's activated once. */
@RunWith(RobolectricTestRunner::class)
class PremiumProgramViewModelTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val backend = StandInBackend().start()
    private val phone = "+99990006611"

    private val mainScreens = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivityV2Test.Screen>>()

    // The main screen polls the trips until it stops: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        mainScreens.forEach { it.pause().stop().destroy() }
        backend.stop()
    }

    /**
     * Each loop idles the main looper, then waits 20 ms so background results can be posted;
     * withTimeout fails the test after ten seconds.
     */
    private fun <T> await(read: () -> T?): T = runBlocking {
        withTimeout(10_000) { var value = read(); while (value == null) { shadowOf(Looper.getMainLooper()).idle(); delay(20); value = read() }; value }
    }

    @Test
    fun theRidersCodeIsShownAndAFriendsCodeActivatesOnce() {
        AppStart(backend.baseUrl).start()
        val pending = backend.state.issueCode(phone, 4)
        backend.state.confirm(phone, pending.code)
        AuthPreferences(Lazy { StorageFactory.accountStorage(context) }, Lazy { StorageFactory.longTermAccountStorage(context) })
            .setUser(AuthSession(phone, 1, pending.authKey, "", null, "", true, false))
        val friendsCode = backend.state.promoCodeOf("+99990006622")
        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { mainScreens += it }.setup().get()
        val premium = ViewModelProvider(screen)[PremiumProgramViewModel::class.java]

        premium.init(context, null)
        assertEquals(backend.state.promoCodeOf(phone), await { premium.premiumStatus.value }.code)

        // The code is sent lower-cased and is still expected to succeed.
        premium.activatePromoCode(friendsCode.lowercase())
        val activated = await { premium.profile.value }
        assertEquals(true to "Friend's discount", activated.success to activated.promoItem?.name)
        premium.activatePromoCode(friendsCode)
        // The second answer is awaited as any profile value that is not the same object as the
        // first. Both arrive on the same LiveData, so without that check the first answer would
        // end the wait at once.
        assertEquals("A promo code is already activated", await { premium.profile.value?.takeIf { it !== activated } }.message)
    }
}
