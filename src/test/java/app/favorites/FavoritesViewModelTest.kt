/*
 * Runs the favourites flow on the real main screen against StandInBackend. The test logs a rider
 * in on the backend, stores the session locally, seeds one favourite route, and then drives
 * FavoritesViewModel while watching the OrderDraft. Choosing the favourite first exposes a
 * selection listing the stops it may replace. Choosing it again with a stop index writes its route
 * into the draft and asks the list to scroll to it. Since the view model answers asynchronously,
 * await polls each value while idling the main looper.
 */
package app.favorites

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import account.StorageFactory
import app.account.AuthSession
import app.auth3.AuthPreferences
import app.data.local.OrderDraft
import app.location.RouteAddressDto
import backend.StandInBackend
import backend.provided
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

/** The favourites tab's view model as the main screen's component makes it, on the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class FavoritesViewModelTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val backend = StandInBackend().start()
    private val phone = "+99990007744"

    /**
     * Held so tearDown can take the screen through pause, stop and destroy even when the test
     * fails partway.
     */
    private var mainScreen: org.robolectric.android.controller.ActivityController<MainActivityV2Test.Screen>? = null

    // The main screen polls the trips until it stops: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        mainScreen?.pause()?.stop()?.destroy()
        backend.stop()
    }

    /**
     * Rereads until the value is non-null, idling the main looper and pausing 20 ms between tries
     * so posted work can run; after 10 seconds withTimeout throws and the test fails.
     */
    private fun <T> await(read: () -> T?): T = runBlocking {
        withTimeout(10_000) { var value = read(); while (value == null) { shadowOf(Looper.getMainLooper()).idle(); delay(20); value = read() }; value }
    }

    @Test
    fun aFavouriteChosenOverAPickupAsksForItsStopThenOrdersItsRouteFromThere() {
        AppStart(backend.baseUrl).start()
        // The code is issued and confirmed on the backend so the auth key stored below is one it
        // accepts.
        val pending = backend.state.issueCode(phone, 4)
        backend.state.confirm(phone, pending.code)
        AuthPreferences(Lazy { StorageFactory.accountStorage(context) }, Lazy { StorageFactory.longTermAccountStorage(context) })
            .setUser(AuthSession(phone, 1, pending.authKey, "", null, "", true, false))
        // Favourite 501 has a two-stop route; its names are what the draft must end up holding.
        backend.state.favorites[phone] = mutableListOf(mutableMapOf("ID" to 501L, "Name" to "Home and work", "Type" to 2,
            "Route" to listOf(mapOf("Name" to "Home"), mapOf("Name" to "Work"))))
        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { mainScreen = it }.setup().get()
        val favorites = ViewModelProvider(screen)[FavoritesViewModel::class.java]
        // The draft the view model writes to, so its state shows the result of a selection.
        val draft = provided<OrderDraft>("orderDraftProvider")
        // A pickup and a null second point, which stands for a destination not yet chosen.
        draft.setRoute(listOf(RouteAddressDto(name = "Pickup"), null))

        // The pickup and the empty destination are the stops the favourite may take.
        favorites.selectFavorite(501L)
        val (id, stops) = await { favorites.observeSelection().value }
        assertEquals(2, stops.size)

        // Taken from the pickup on, the ride's route replaces both.
        favorites.selectFavorite(id, 0)
        assertEquals(501L, await { favorites.observeScrollToId().value })
        // takeIf keeps await polling until Work appears, because earlier draft states still hold
        // the pickup.
        assertEquals(listOf("Home", "Work"), await { draft.observeState().value.routePoints.mapNotNull { it?.name }.takeIf { "Work" in it } })
    }
}
