/*
 * Seeds a searching order, opens the trip screen, and injects a driver's offer the way the app's
 * socket handler would. The backend's offer payload is parsed into a NotificationEntity and saved
 * through SaveAuctionOfferUseCase into the app's OfferRepository. offerShown signs in, does this
 * setup and returns the screen, the backend's order and the first laid-out offer row. The two
 * tests then press accept or decline on that row. They check the offer list, the order's status
 * and the backend's stored offers.
 */
package com.priravik.priravik.feature.trip

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.mapper2.toDomainModel
import app.offer.NotificationEntity
import auction.SaveAuctionOfferUseCase
import backend.BackendState
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import json.JsonHelper
import offer.OfferRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/** A driver's offer for a searching trip, shown on the trip screen and taken from it. */
@RunWith(RobolectricTestRunner::class)
class TripOffersTest {
    private val backend = StandInBackend().start()
    private val phone = "79990008844"
    /**
     * Kept so tearDown can end the screen; it stays null if offerShown failed before building it.
     */
    private var controller: ActivityController<TripActivity>? = null

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        backend.stop()
    }

    private fun offerShown(): Triple<TripActivity, BackendState.Order, View> {
        backend.startSignedIn(phone)
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.751, "lon" to 37.618)),
            "economy", 180.0, BackendState.SEARCHING, 55.76, 37.63, null, cityId = 1)
            .also { backend.state.orders[it.id] = it }
        val intent = TripActivity.createIntent(ApplicationProvider.getApplicationContext(), order.id)
        controller = Robolectric.buildActivity(TripActivity::class.java, intent).setup()
        val screen = controller!!.get()
        val offers = screen.findViewById<RecyclerView>(R.id.tripOffers)
        // The offers list is waited on until visible, with no offer saved yet. This makes the
        // screen ready on the searching trip before the offer is injected.
        settle { offers.visibility == View.VISIBLE }

        // What the main socket's handler does with the driver's `offer`/`add` message.
        val entity = JsonHelper.gson.fromJson(backend.driverOffers(order.id)["data"] as String, NotificationEntity::class.java)
        // The repository is handed over as a lambda that fetches it by provider name, so the same
        // instance the screen observes receives the offer.
        SaveAuctionOfferUseCase { provided<OfferRepository>("offerRepositoryProvider") }.saveOffer(0L, entity.toDomainModel())
        settle { (offers.adapter?.itemCount ?: 0) > 0 }
        // The RecyclerView needs a manual measure and layout under Robolectric, or no view holder
        // exists for position 0.
        offers.measure(0, 0)
        offers.layout(0, 0, 1000, 2000)
        val row = offers.findViewHolderForAdapterPosition(0)!!.itemView
        // The row's title is expected to show the offer's text field as is.
        assertEquals(entity.text, row.findViewById<TextView>(R.id.offerTitle).text.toString())
        return Triple(screen, order, row)
    }

    @Test
    fun aDriversOfferShowsOnTheSearchingTripAndTakingItGivesTheTripItsDriver() {
        val (screen, order, row) = offerShown()
        row.findViewById<View>(R.id.acceptButton).performClick()
        // The offers list hiding is the sign that accepting went through.
        settle { screen.findViewById<View>(R.id.tripOffers).visibility == View.GONE }

        assertEquals(BackendState.DRIVER_ASSIGNED, order.status)
        // The offer's car comes with the driver: the status names it (its plate after it).
        val status = screen.findViewById<TextView>(R.id.tripStatus).text.toString()
        assertTrue(status, status.startsWith("Driver on the way: white Kia Rio"))
    }

    @Test
    fun aDeclinedOfferLeavesTheListAndTheServer() {
        val (screen, order, row) = offerShown()
        row.findViewById<View>(R.id.declineButton).performClick()
        settle { screen.findViewById<RecyclerView>(R.id.tripOffers).adapter?.itemCount == 0 }

        assertEquals(0, screen.findViewById<RecyclerView>(R.id.tripOffers).adapter?.itemCount)
        // Declining removes the offer from the backend too, while the order keeps searching.
        assertEquals(true, backend.state.offers.isEmpty())
        assertEquals(BackendState.SEARCHING, order.status)
    }
}
