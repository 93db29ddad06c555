package app.trip

import androidx.test.core.app.ApplicationProvider
import app.linkitems.Result
import app.trip2.TripContactsRepositoryImpl
import backend.BackendState
import backend.StandInBackend
import backend.appTransport
import backend.hosts
import contacts.Contact
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sharedpreferences.PreferenceStorage

@RunWith(RobolectricTestRunner::class)
class CallContactsTest {
    /**
     * The backend starts when the test instance is built, and tearDown stops it after each test.
     */
    private val backend = StandInBackend().start()

    private val hosts = backend.hosts()
    private val transport = appTransport()
    private val repository = TripContactsRepositoryImpl(
        Provider { PreferenceStorage(ApplicationProvider.getApplicationContext(), "trip_contacts") },
        Provider { transport }, Provider { hosts })

    @After
    fun tearDown() = backend.stop()

    @Test
    fun `the rider's contacts for a trip come from the server, the driver's while one is assigned`() = runBlocking {
        // The order goes straight into the backend's state, and the same object is changed below
        // to alter what the server answers.
        val order = BackendState.Order(backend.state.nextId(), "99990001122", emptyList(), "economy", 250.0,
            BackendState.DRIVER_ASSIGNED, 0.0, 0.0, null).also { backend.state.orders[it.id] = it }
        val contacts = GetCallContactsUseCase { repository }

        val withVoip = (contacts(order.id, isVoipConnected = true, simCount = 1, place = "trip") as Result.Success<List<Contact>>).data
        assertEquals(listOf("support", "driver"), withVoip.map { it.type })
        assertEquals(listOf("chat", "sip"), withVoip[1].items.map { it.type })
        // The driver's chat item comes back with an empty phone.
        assertEquals("", withVoip[1].items[0].phone)

        order.status = BackendState.SEARCHING
        val searching = (contacts(order.id, false, 0, "trip") as Result.Success<List<Contact>>).data
        assertEquals(listOf("support"), searching.map { it.type })

        // Both a null id and an id with no stored order give Result.Failure.
        assertTrue(contacts(null, false, 0, "trip") is Result.Failure)
        assertEquals("No order", (contacts(-1L, false, 0, "trip") as Result.Failure).exception?.message)
    }

    @Test
    fun `a trip counts as contacted once recorded`() {
        val has = HasTripContactsUseCase { repository }
        assertFalse(has(7L))
        // Calling ClearTripContactsUseCase twice for trip 7 marks it, and the repeat changes
        // nothing; trip 8 and a null id read as not contacted.
        ClearTripContactsUseCase { repository }(7L)
        ClearTripContactsUseCase { repository }(7L)
        assertTrue(has(7L))
        assertFalse(has(8L))
        assertFalse(has(null))
    }
}
