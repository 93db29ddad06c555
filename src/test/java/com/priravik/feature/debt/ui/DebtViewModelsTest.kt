/*
 * Starts the app against StandInBackend and signs a phone in by issuing and confirming a code and
 * storing the session through AuthPreferences. It then seeds one completed order, opens
 * MainActivityV2Test.Screen, and reads DebtInfoViewModel and DebtDetailsViewModel from that
 * activity's ViewModelProvider. After the order is paid through the PriravikApi taken from the app
 * component, a second screen gets fresh view models; once their errors hold a value, the details
 * list must still be null. Every screen that is built goes into mainScreens, so tearDown can
 * destroy each one before the backend stops.
 */
package com.priravik.feature.debt.ui

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import account.StorageFactory
import app.account.AuthSession
import app.api2.PriravikApi
import app.auth3.AuthPreferences
import backend.BackendState
import backend.StandInBackend
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.feature.main.MainActivityV2Test
import dagger.Lazy
import javax.inject.Provider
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

/** The debt panel's and the debt list's view models as the main screen's component makes them, on the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class DebtViewModelsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val backend = StandInBackend().start()
    private val phone = "+99990008811"

    /**
     * Holds each activity controller in the order it was built; tearDown runs pause, stop and
     * destroy on each one.
     */
    private val mainScreens = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivityV2Test.Screen>>()

    // The main screen polls the trips until it stops: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        mainScreens.forEach { it.pause().stop().destroy() }
        backend.stop()
    }

    /**
     * Calls read every 20 ms, idling the main looper in between so main-thread posts can set the
     * value, and returns the first non-null result. withTimeout throws after 10 s, which fails the
     * test.
     */
    private fun <T> await(read: () -> T?): T = runBlocking {
        withTimeout(10_000) { var value = read(); while (value == null) { shadowOf(Looper.getMainLooper()).idle(); delay(20); value = read() }; value }
    }

    @Test
    fun anUnpaidRideIsADebtUntilItIsPaid() {
        AppStart(backend.baseUrl).start()
        // The confirmed pending entry supplies the authKey placed into the stored session below.
        val pending = backend.state.issueCode(phone, 4)
        backend.state.confirm(phone, pending.code)
        // Both storages are wrapped in dagger Lazy, as AuthPreferences takes them.
        AuthPreferences(Lazy { StorageFactory.accountStorage(context) }, Lazy { StorageFactory.longTermAccountStorage(context) })
            .setUser(AuthSession(phone, 1, pending.authKey, "", null, "", true, false))
        backend.state.orders[77] = BackendState.Order(77, phone, listOf(mapOf("Title" to "Harbour Street 1"), mapOf("Title" to "Park Avenue 22")),
            "economy", 150.0, BackendState.COMPLETED, 0.0, 0.0, null)
        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { mainScreens += it }.setup().get()

        val info = await { ViewModelProvider(screen)[DebtInfoViewModel::class.java].debtInfo.value }
        assertEquals("You have a debt", info.title)
        // Buttons are compared as name and isPositive pairs: two positive actions, then Later,
        // which is not positive.
        assertEquals(listOf("Pay the rides" to true, "Add a card" to true, "Later" to false), info.buttons.map { it.name to it.isPositive })
        val rides = await { ViewModelProvider(screen)[DebtDetailsViewModel::class.java].debtInfo.value }
        // Order 77 at 150.0 becomes a single row with id 77 and debtAmount 150.00 USD.
        assertEquals(listOf(77L to "150.00 USD"), rides.map { it.id to it.debtAmount })
        assertEquals(listOf("Harbour Street 1", "Park Avenue 22"), rides.single().addresses.map { it.title })

        // Paying the ride (as the trip's pay step does) settles the debt: the list then has nothing to show.
        val component = PriravikApplication.getAppComponent()
        // The API is read by reflection from the component's private priravikApiProvider field, so
        // the payment goes through the PriravikApi the component itself provides.
        @Suppress("UNCHECKED_CAST")
        val api = (component.javaClass.getDeclaredField("priravikApiProvider").apply { isAccessible = true }.get(component) as Provider<PriravikApi>).get()
        runBlocking { api.orderPaid(77) }
        // A new screen is built rather than reusing the first one; a new activity has its own
        // ViewModelStore, so its view models load again after the payment.
        val again = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { mainScreens += it }.setup().get()
        val after = ViewModelProvider(again)[DebtDetailsViewModel::class.java]
        // The test waits until the details model posts an error, and then expects debtInfo to
        // still be null.
        await { after.errors.value }
        assertEquals(null, after.debtInfo.value)
    }
}
