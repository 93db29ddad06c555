/*
 * Builds the chat view model from the app component's factory, with no screen. The app starts on
 * the backend as the test object is built. The test signs in by confirming a code on the backend's
 * state, storing the user and running the login. It then adds one order with a driver assigned and
 * one completed, and makes a view model for each: the first must publish a trip and no finish, the
 * second a finish and no trip.
 */
package com.priravik.priravik.feature.chat

import android.content.Intent
import app.auth2.AuthStorage
import app.trips2.AuthInteractor
import app.user.SetUserUseCase
import backend.BackendState
import backend.StandInBackend
import backend.made
import backend.provided
import com.priravik.priravik.feature.login.settle
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppStart
import users.User

/** The driver chat screen's view model, from the app component's factory: it opens only a trip whose chat is open. */
@RunWith(RobolectricTestRunner::class)
class ChatActivityViewModelTest {
    /**
     * Starting the app here lets provided and made reach its component in every test.
     */
    private val backend = StandInBackend().start().also { AppStart(it.baseUrl).start() }

    @After
    fun tearDown() = backend.stop()

    /**
     * Each call stores a new order under a fresh id with the given status, and returns it.
     */
    private fun order(phone: String, status: Int) = BackendState.Order(backend.state.nextId(), phone, emptyList(), "economy",
        120.0, status, 55.75, 37.61, null, cityId = 1).also { backend.state.orders[it.id] = it }

    @Test
    fun theChatOfATripWithItsDriverOpensAndAFinishedTripsChatCloses() {
        val phone = "79990007733"
        val pending = backend.state.issueCode(phone, 4)
        backend.state.confirm(phone, pending.code)
        // The stored user carries the confirmed code's authKey.
        runBlocking { SetUserUseCase { provided<AuthStorage>("authStorageProvider") }.setUser(User(phone, 0, pending.authKey, "", null, "", false, false)) }
        val login = runBlocking { provided<AuthInteractor>("authInteractorProvider").auth()!! }
        settle(20_000) { login.isCompleted }
        val riding = order(phone, BackendState.DRIVER_ASSIGNED)
        val finished = order(phone, BackendState.COMPLETED)
        val factory = made<ChatActivityViewModelFactory>("chatActivityViewModelFactory")

        val open = factory.create(Intent().putExtra("ride_id", riding.id))
        val closed = factory.create(Intent().putExtra("ride_id", finished.id))
        // Both view models load in the background; the wait ends only when each has published.
        settle(20_000) { open.trip.value != null && closed.finish.value != null }

        assertEquals(riding.id, open.trip.value?.endTime)
        assertNull(open.finish.value)
        assertEquals(true, closed.finish.value)
        assertNull(closed.trip.value)
    }
}
