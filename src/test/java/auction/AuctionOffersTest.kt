/*
 * Reaches the component's offer store through one Provider. Two backend-made offer messages are
 * fed into it the way the socket handler would. The observe, reject, get and accept use cases then
 * run over that same store, in that order. After the last step, both the local offer and the
 * server's order and offer state are checked.
 */
package auction

import app.linkitems.Result
import app.mapper2.toDomainModel
import app.offer.NotificationEntity
import backend.BackendState
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import javax.inject.Provider
import json.JsonHelper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import offer.OfferRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Drivers' offers for a searching order: each one the main socket delivers is stored by the app's
 * offer store; declining one drops it, accepting one makes its driver the order's driver.
 */
@RunWith(RobolectricTestRunner::class)
class AuctionOffersTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun aDeclinedOfferGoesAndAnAcceptedOnesDriverTakesTheOrder() = runBlocking {
        val phone = "79990003322"
        backend.startSignedIn(phone)
        // The order is searching, so the backend can make offers for it. It is added after sign-in
        // and before the offers are made.
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.751, "lon" to 37.618)),
            "economy", 180.0, BackendState.SEARCHING, 55.76, 37.63, null)
        backend.state.orders[order.id] = order

        // The Provider looks the repository up on each get, so every use case below works on the
        // same store.
        val offers = Provider { provided<OfferRepository>("offerRepositoryProvider") }
        // What the main socket's handler does with each `offer`/`add` message.
        listOf(backend.driverOffers(order.id), backend.driverOffers(order.id)).forEach { message ->
            val entity = JsonHelper.gson.fromJson(message["data"] as String, NotificationEntity::class.java)
            // The message's data field is a JSON string; it is decoded with the app's Gson and
            // mapped to the domain model before saving.
            SaveAuctionOfferUseCase { offers.get() }.saveOffer(0L, entity.toDomainModel())
        }
        // Takes the current list once. Destructuring it fails if fewer than two offers were
        // stored.
        val (first, second) = ObserveAuctionOffersUseCase(offers).observeOffers().first()
        assertEquals(order.id, first.tripId)

        assertTrue(RejectAuctionOffer(offers).reject(order.id, first.id) is Result.Success)
        // After the first offer is rejected, only the second remains in the store.
        assertEquals(listOf(second.id), GetAuctionOffersUseCase(offers).getOffers().map { it.id })

        assertTrue(AcceptAuctionOfferUseCase(offers).acceptOffer(order.id, second.id) is Result.Success)
        // The accepted offer stays in the local store with its accepted flag set, while the server
        // moves the order to DRIVER_ASSIGNED and empties its pending offers.
        assertTrue(offers.get().getOffers().single().accepted)
        assertEquals(BackendState.DRIVER_ASSIGNED, order.status)
        assertTrue(backend.state.offers.isEmpty())
    }
}
