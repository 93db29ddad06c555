package app.trip

import app.linkitems.Result
import app.trip2.TripCancelReasonsRepositoryImpl
import backend.BackendState
import backend.StandInBackend
import backend.appTransport
import backend.hosts
import dagger.Lazy
import domain.Status2
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CancelReasonsTest {
    private val backend = StandInBackend().start()

    private val hosts = backend.hosts()
    private val transport = appTransport()
    private val reasons = GetTripCancelReasonsUseCase(Lazy { TripCancelReasonsRepositoryImpl(Lazy { transport }, Lazy { hosts }) })

    @After
    fun tearDown() = backend.stop()

    /**
     * Each call registers a fresh order under a new id in the backend state; only its status
     * varies.
     */
    private fun order(status: Int) = BackendState.Order(
        backend.state.nextId(), "99990001122", emptyList(), "economy", 250.0, status, 0.0, 0.0, null
    ).also { backend.state.orders[it.id] = it }

    @Test
    fun `the server's cancel reasons become the cancel screen's header and list`() = runBlocking {
        val coming = order(BackendState.DRIVER_ASSIGNED)
        val status = (reasons(coming.id, isForce = false) as Result.Success<Status2>).data

        assertEquals("Cancel the order?", status.title)
        assertEquals("Driver on the way", status.description)
        assertEquals("wait", status.nameButton)
        // With no image in the answer, imageUrl is null rather than empty.
        assertNull(status.imageUrl)
        // Reason keys keep the server's order, and each value holds the reason's display text.
        assertEquals(listOf("long_wait", "changed_plans", "driver_late"), status.types.map { it.key })
        assertEquals("The driver is late", status.types.last().value)
    }

    @Test
    fun `a closed order has no reasons to give`() = runBlocking {
        val closed = order(BackendState.COMPLETED)
        // A completed order fails even with isForce true.
        val failure = reasons(closed.id, isForce = true) as Result.Failure
        assertEquals("No order to cancel", failure.exception?.message)
    }
}
