package com.priravik.priravik.feature.main.trips

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.auth2.AuthStorage
import app.user.SaveUserAuthUseCase
import app.user.SetUserUseCase
import auth.login.UpdateLoginUseCase
import auth2.AuthRepository
import cache.MemoryCache
import backend.BackendState
import backend.StandInBackend
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.R
import com.priravik.priravik.feature.main.MainActivityV2Test
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppStart
import users.User
import websocket2.TestSockets
import javax.inject.Provider

/** The trips tab of the main screen, on the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class TripsFragmentTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    @Suppress("UNCHECKED_CAST")
    private fun <T> provided(name: String): T {
        val component = PriravikApplication.getAppComponent()
        return (component.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(component) as Provider<T>).get()
    }

    @Test
    fun theRidersFinishedTripsAreListedInTheTripsTab() = runBlocking {
        val phone = "79990006611"
        fun order(rider: String, title: String) = BackendState.Order(backend.state.nextId(), rider,
            listOf(mapOf("lat" to 55.75, "lon" to 37.61, "Title" to title)), "economy", 250.0, BackendState.COMPLETED,
            0.0, 0.0, null, cityId = 1).also { backend.state.orders[it.id] = it }
        order(phone, "Harbour street 1")
        order(phone, "Station square 2")
        order("79990006622", "Another rider's street")
        val authKey = TestSockets.login(backend, phone)
        AppStart(backend.baseUrl).start()
        SetUserUseCase { provided<AuthStorage>("authStorageProvider") }.setUser(
            User(phone, 0, authKey, "", User.UserLocation("dc-north", 1, 1, "Northport", 55.75, 37.61), "", false, false))
        // The app's own login answer (the tab lists trips only once the login is complete).
        UpdateLoginUseCase({ provided<AuthRepository>("authRepositoryProvider") }, { provided<MemoryCache>("memoryCacheProvider") },
            { SaveUserAuthUseCase { provided<AuthStorage>("authStorageProvider") } }).updateLogin(phone, authKey, 1, "start", emptyList(), null)

        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent().putExtra("ride_id", 1L)).setup().get()
        val list = screen.supportFragmentManager.findFragmentById(R.id.main_container)!!.requireView()
            .findViewById<RecyclerView>(R.id.emptySupportList)!!
        val rows = withTimeout(15_000) {
            while ((list.adapter?.itemCount ?: 0) < 2) { shadowOf(Looper.getMainLooper()).idle(); delay(20) }
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
        }

        assertEquals(2, list.adapter!!.itemCount)
        assertTrue(rows.toString(), rows.any { "Harbour street 1" in it && "250.00 USD" in it })
        assertTrue(rows.toString(), rows.any { "Station square 2" in it })
    }
}
