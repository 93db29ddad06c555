package com.priravik.priravik.feature.chat

import android.content.Intent
import app.trips2.AuthInteractor
import backend.BackendState
import backend.StandInBackend
import backend.made
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.feature.login.settle
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A call the rider asks for from the trip's chat reaches the backend (CallTo), and its answer is the screen's status. */
@RunWith(RobolectricTestRunner::class)
class ChatCallTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    private fun callFromChat(phone: String, order: BackendState.Order): String? {
        // The order is stored before the view model is made, so the view model can find it by id.
        backend.state.orders[order.id] = order
        val vm = made<ChatActivityViewModelFactory>("chatActivityViewModelFactory").create(Intent().putExtra("ride_id", order.id))
        var status: String? = null
        // observeForever needs no lifecycle owner; the observer stays for the view model's life.
        vm.status.observeForever { status = it }
        vm.callTo("driver", "phone")
        // Returns the first non-null status.
        settle { status != null }
        return status
    }

    @Test
    fun callingTheAssignedDriverIsKeptWithTheOrderAndAnswersItsNumber() {
        val phone = "79990007791"
        backend.startSignedIn(phone)
        val login = runBlocking { provided<AuthInteractor>("authInteractorProvider").auth()!! }
        settle(20_000) { login.isCompleted }
        val order = BackendState.Order(backend.state.nextId(), phone, emptyList(), "economy", 120.0,
            BackendState.DRIVER_ASSIGNED, 55.75, 37.61, null, cityId = 1, driver = "Driver A", driverPhone = "79991112233")

        assertEquals("79991112233", callFromChat(phone, order))
        // The backend keeps the request as "driver/phone" under the order's id.
        assertEquals(listOf("driver/phone"), backend.state.callRequests[order.id])

        // a trip still searching for its driver has nobody to call: nothing is kept
        val searching = order.copy(id = backend.state.nextId(), status = BackendState.SEARCHING)
        assertEquals("This contact cannot be called now", callFromChat(phone, searching))
        assertEquals(null, backend.state.callRequests[searching.id])
    }
}
