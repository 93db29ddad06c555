/*
 * Runs two WaitDriverOffersViewModel instances on the main screen against StandInBackend. One
 * reads the id of a SEARCHING order from its intent and the other reads a different id. The test
 * sets the offerToWaitDriver parameter, creates the order, signs in, starts the app and stores the
 * user. It then reloads parameters, loads tariffs and fetches trips, and expects only the view
 * model with the order's id to get a WaitingOffers offer. Component providers are reached by
 * reflection rather than injection.
 */
package garrerix

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.auth2.AuthStorage
import app.settings2.SourceReloader
import app.source.SettingSource
import app.trips2.TariffsInteractor
import app.trips2.TripsRepository
import app.user.SetUserUseCase
import backend.BackendState
import backend.StandInBackend
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.feature.main.MainActivityV2Test
import domain.Value
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import models.WaitDriverOffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppStart
import users.User
import websocket2.TestSockets
import javax.inject.Provider

/** The drivers' offers screen: a trip of its intent still searching past the server's interval gets the offer. */
@RunWith(RobolectricTestRunner::class)
class WaitDriverOffersViewModelTest {
    private val backend = StandInBackend().start()
    private val phone = "79990006688"

    private var mainScreen: org.robolectric.android.controller.ActivityController<MainActivityV2Test.Screen>? = null

    // The main screen polls the trips until it stops: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        mainScreen?.pause()?.stop()?.destroy()
        backend.stop()
    }

    /**
     * Reads the private field `name` of the app component by reflection; a missing field throws
     * NoSuchFieldException. The cast is unchecked, so a wrong T only fails where the value is
     * used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> provider(name: String): Provider<T> {
        val component = PriravikApplication.getAppComponent()
        return component.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(component) as Provider<T>
    }

    /**
     * Idles the main looper every 20 ms until the check holds or 15 s pass, without throwing on
     * timeout.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun `the searching trip of the intent gets the offer, another trip's update does not`() = runBlocking {
        // The offer rule is stored as a JSON string in the server's parameters before the app
        // loads them.
        backend.state.parameters["offerToWaitDriver"] = """[{"type":"WaitingOffers","timeInterval":"60"}]"""
        // The order is created in SEARCHING state and stored under its id so the trips the app
        // fetches include it.
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 250.0, BackendState.SEARCHING, 0.0, 0.0, null, cityId = 1).also { backend.state.orders[it.id] = it }
        // The auth key from this login is the one the stored User carries below.
        val authKey = TestSockets.login(backend, phone)
        AppStart(backend.baseUrl).start()
        SetUserUseCase { provider<AuthStorage>("authStorageProvider").get() }.setUser(
            User(phone, 0, authKey, "", User.UserLocation("dc-north", 1, 1, "Northport", 55.75, 37.61), "", false, false))
        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { mainScreen = it }.setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Parameters are reloaded after sign-in and before tariffs and trips, so the offer rule
        // set above is already known when trips arrive.
        SourceReloader(provider<Set<SettingSource>>("parameterSourcesProvider")).reload("priravik")
        // loadTariffs reports through a callback; it is completed with the callback's argument,
        // which must be null, and awaited for at most 20 s.
        val loaded = CompletableDeferred<Throwable?>()
        provider<TariffsInteractor>("tariffsInteractorProvider").get().loadTariffs { loaded.complete(it) }
        assertNull(withTimeout(20_000) { loaded.await() })
        val trips = provider<TripsRepository>("tripsInteractorProvider").get()

        // The key "other" gives a second, separate view model; without a key, ViewModelProvider
        // would return the same instance as the one below.
        val other = ViewModelProvider(screen)["other", WaitDriverOffersViewModel::class.java]
        other.readTripIdFromIntent(Intent().putExtra("ride_id", order.id + 1000))
        val offers = ViewModelProvider(screen)[WaitDriverOffersViewModel::class.java]
        offers.readTripIdFromIntent(Intent().putExtra("ride_id", order.id))
        // The offer is expected to follow from this trips refresh.
        trips.getTrips(true, true, true)
        waitFor { offers.offers.value != null }

        assertEquals(WaitDriverOffer(Value.ValueKind.WaitingOffers), offers.offers.value)
        assertNull(other.offers.value)
    }
}
